/*
 * Keeps the local feed table in step with the server and serves the feed list from it. Each write
 * method first takes the shared syncing flag with compareAndSet and returns false if another
 * operation holds it. When a token is stored, the change goes to the server first; a refusal
 * releases the flag and returns false, and a success stores the returned hash under "hash". Only
 * then is the local database written and the flag cleared. syncSubscriptions instead replaces all
 * local groups and feeds with the server's copy.
 */
package app.repository;

import android.content.SharedPreferences;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.article.dao.BrowsHistoryDao;
import app.article.dao.FeedDao;
import app.network.api.FeedApi;
import app.ui.helper.ApiClient;
import app.ui.helper.AppUtils;

import com.sellara.rolly.App;
import com.sellara.rolly.dto.DataResult;
import com.sellara.rolly.dto.Event;
import com.sellara.rolly.dto.HashResult;
import com.sellara.rolly.dto.SortVm;
import com.sellara.rolly.dto.StringVm;
import com.sellara.rolly.entity.BrowsHistory;
import com.sellara.rolly.entity.Feed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Static Feed Repositories
 */
public final class FeedRepository {

	/**
	 * One guard shared by syncSubscriptions and every feed write, so only one of them runs at a
	 * time; every path that takes it sets it back to false before returning.
	 */
	public static final AtomicBoolean syncing = new AtomicBoolean();

	public static final FeedRepository INSTANCE = new FeedRepository();

	public static final FeedApi remoteApi = ApiClient.instance.getFeedApi();
	public static final FeedDao feedDao = App.Companion.getDatabase().feedDao();

	@NotNull
	public final List<Feed> getFeeds() {
		return feedDao.getAll();
	}

	/**
	 * Skipped without a token, and skipped silently (no event) when another operation already
	 * holds the flag.
	 */
	public final void syncSubscriptions() {
		if (!PreferenceStore.INSTANCE.isLoggedIn()) return;
		if (!syncing.compareAndSet(false, true)) return;

		// requireNonNull cannot trip here, because isLoggedIn just confirmed the token is
		// non-null.
		DataResult all = AppUtils.INSTANCE.executeDataResult(
			ApiClient.instance.getFeedApi().getAllFeeds(Objects.requireNonNull(PreferenceStore.INSTANCE.getToken())));
		if (all.isSuccess()) {
			// The group and feed tables are cleared and refilled inside one transaction, so they
			// commit together or not at all.
			App.Companion.getDatabase().runInTransaction(new GroupSyncTask(all));
		}

		syncing.set(false);
		// Posted even when the fetch failed, so listeners reload after every sync attempt that got
		// past the guards.
		EventBus.getDefault().post(new Event("SubscribeChange"));
	}

	public final boolean addFeed(@NotNull Feed feed) {
		if (!syncing.compareAndSet(false, true)) return false;

		// An order of -1 means unset: the feed goes after the current highest, e.g. max 4 gives 5,
		// and an empty table (null max) gives 1.
		if (feed.getOrder() == -1) {
			Integer maxOrder = feedDao.findMaxOrder();
			feed.setOrder((maxOrder == null ? 0 : maxOrder) + 1);
		}

		// Remote first: the local insert below happens only after the server accepts, or directly
		// when offline (no token).
		if (PreferenceStore.INSTANCE.isLoggedIn()) {
			HashResult addResult = AppUtils.INSTANCE.executeHashResult(
				remoteApi.addFeed(Objects.requireNonNull(PreferenceStore.INSTANCE.getToken()), feed));
			if (!addResult.isSuccess()) {
				syncing.set(false);
				return false;
			} else {
				String hash = addResult.getHash();
				SharedPreferences.Editor editor = PreferenceStore.prefs.edit();
				editor.putString("hash", hash);
				// apply() queues the write to disk in the background, so the new hash is readable
				// at once but saved later.
				editor.apply();
			}
		}

		feedDao.insert(feed);
		syncing.set(false);
		return true;
	}

	/**
	 * Sends each feed's id, order and orderInGroup to the server, then rewrites the given rows
	 * locally with insertAll.
	 */
	public final boolean reorderFeeds(@NotNull List<Feed> list) {
		if (!syncing.compareAndSet(false, true)) return false;

		if (PreferenceStore.INSTANCE.isLoggedIn()) {
			ArrayList<SortVm> sort = new ArrayList<>();
			for (Feed feed : list) {
				sort.add(new SortVm(feed.getId(), feed.getOrder(), feed.getOrderInGroup()));
			}
			HashResult sortResult = AppUtils.INSTANCE.executeHashResult(
				remoteApi.sortFeeds(Objects.requireNonNull(PreferenceStore.INSTANCE.getToken()), sort));
			if (!sortResult.isSuccess()) {
				syncing.set(false);
				return false;
			} else {
				String hash = sortResult.getHash();
				SharedPreferences.Editor editor = PreferenceStore.prefs.edit();
				editor.putString("hash", hash);
				editor.apply();
			}
		}
		feedDao.insertAll(list);
		syncing.set(false);
		return true;
	}

	/**
	 * newUrl is the feed's new id; the server is told first, then the local row is either moved to
	 * the new id or saved in place.
	 */
	public final boolean renameFeed(@NotNull Feed feed, boolean clear, @NotNull String newUrl) {
		if (!syncing.compareAndSet(false, true)) return false;

		if (feed.getOrder() == -1) {
			Integer maxOrder = feedDao.findMaxOrder();
			feed.setOrder((maxOrder == null ? 0 : maxOrder) + 1);
		}

		if (PreferenceStore.INSTANCE.isLoggedIn()) {
			HashResult result = AppUtils.INSTANCE.executeHashResult(
				remoteApi.editFeed(Objects.requireNonNull(PreferenceStore.INSTANCE.getToken()), feed, newUrl));
			if (!result.isSuccess()) {
				syncing.set(false);
				return false;
			} else {
				String hash = result.getHash();
				SharedPreferences.Editor editor = PreferenceStore.prefs.edit();
				editor.putString("hash", hash);
				editor.apply();
			}
		}

		// When the id changes, RenameFeedTask drops the old row and its articles and inserts the
		// feed under newUrl in one transaction; the clear flag is not consulted on that path.
		if (!Objects.equals(newUrl, feed.getId())) {
			App.Companion.getDatabase().runInTransaction(new RenameFeedTask(feed, newUrl));
		} else {
			if (clear) {
				// Same id: clear only wipes the feed's stored articles, keeping the feed itself.
				App.Companion.getDatabase().articleDao().deleteByFeed(feed.getId());
			}
			feedDao.insert(feed);
		}

		syncing.set(false);
		return true;
	}

	/**
	 * Deletes the feed row, its articles and its browse history, in that order, after the server
	 * accepts.
	 */
	public final boolean removeFeed(@NotNull String id) {
		if (!syncing.compareAndSet(false, true)) return false;
		if (PreferenceStore.INSTANCE.isLoggedIn()) {
			StringVm vm = new StringVm(id);
			HashResult result = AppUtils.INSTANCE.executeHashResult(
				remoteApi.deleteFeed(vm, Objects.requireNonNull(PreferenceStore.INSTANCE.getToken())));
			if (!result.isSuccess()) {
				syncing.set(false);
				return false;
			} else {
				String hash = result.getHash();
				SharedPreferences.Editor editor = PreferenceStore.prefs.edit();
				editor.putString("hash", hash);
				editor.apply();
			}
		}

		feedDao.deleteById(id);
		App.Companion.getDatabase().articleDao().deleteByFeed(id);
		BrowsHistoryDao browsHistoryDao = App.Companion.getDatabase().browsHistoryDao();
		// delete the feed's browse history
		browsHistoryDao.database.assertNotSuspendingTransaction();
		// The DAO's prepared statement is used directly: id is bound to the first placeholder and
		// the delete runs in its own transaction.
		SupportSQLiteStatement statement = browsHistoryDao.deleteByFeedIdStatement.acquire();
		statement.bindString(1, id);
		browsHistoryDao.database.beginTransaction();
		try {
			statement.executeUpdateDelete();
			browsHistoryDao.database.setTransactionSuccessful();
		} finally {
			browsHistoryDao.database.endTransaction();
			// Released in finally so the statement goes back to the DAO even when the delete
			// throws.
			browsHistoryDao.deleteByFeedIdStatement.release(statement);
		}

		syncing.set(false);

		return true;
	}

	/**
	 * Bulk import: the whole list goes to the server in one call, then all rows are inserted
	 * locally.
	 */
	public final boolean addFeeds(@NotNull ArrayList<Feed> entities) {
		if (!syncing.compareAndSet(false, true)) return false;
		if (PreferenceStore.INSTANCE.isLoggedIn()) {
			HashResult result = AppUtils.INSTANCE.executeHashResult(
				remoteApi.importFeeds(Objects.requireNonNull(PreferenceStore.INSTANCE.getToken()), entities));
			if (!result.isSuccess()) {
				syncing.set(false);
				return false;
			} else {
				String hash = result.getHash();
				SharedPreferences.Editor editor = PreferenceStore.prefs.edit();
				editor.putString("hash", hash);
				editor.apply();
			}
		}

		App.Companion.getDatabase().feedDao().insertAll(entities);
		syncing.set(false);
		return true;
	}

	/**
	 * Marks each listed feed as read up to its highest stored article id; this does not take the
	 * syncing flag.
	 */
	public final void recordHistory(@NotNull List<String> list) {
		ArrayList<BrowsHistory> histories = new ArrayList<>(list.size());
		for (String feedId : list) {
			Integer id = App.Companion.getDatabase().articleDao().getMaxIdByFeed(feedId);
			// A feed with no stored articles yields null and gets no history row.
			if (id != null) {
				histories.add(new BrowsHistory(feedId, id));
			}
		}

		// Nothing is written when none of the feeds had articles.
		if (histories.isEmpty()) return;
		App.Companion.getDatabase().browsHistoryDao().insert(histories);
	}
}
