/*
 * Creates, edits, deletes and reorders feed groups, writing to the server first when logged in and
 * storing the returned hash under "hash". saveGroup, deleteGroup and saveGroups share the busy
 * flag and return false while another of them runs. createGroup takes no flag and works the other
 * way round: it inserts locally first so the group gets its stored form, sends that row to the
 * server, and removes it again if the server refuses. deleteGroup also detaches feeds from the
 * removed group and resets the "groups" preference when it pointed at that group.
 */
package app.repository;

import android.content.SharedPreferences;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.article.dao.FeedDao;
import app.article.dao.GroupDao;
import app.ui.helper.ApiClient;
import app.ui.helper.AppUtils;
import app.ui.helper.ThemeSettings;
import app.util.ShareUtils;

import com.sellara.rolly.App;
import com.sellara.rolly.dto.HashResult;
import com.sellara.rolly.entity.Group;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public final class GroupRepository {

	/**
	 * Guard for saveGroup, deleteGroup and saveGroups; each sets it back to false on every return
	 * path after taking it.
	 */
	public static final AtomicBoolean busy = new AtomicBoolean();

	public static final GroupRepository INSTANCE = new GroupRepository();

	@NotNull
	public static final GroupDao groupDao = App.Companion.getDatabase().groupDao();

	/**
	 * Not guarded by busy, and the local insert happens before the server call.
	 */
	public final boolean createGroup(@NotNull String groupName) {
		Integer maxOrder = App.Companion.getDatabase().groupDao().getMaxOrder();
		// New groups go last: a highest order of 2 gives 3, and no groups (null) gives 1.
		int order = (maxOrder == null ? 0 : maxOrder) + 1;
		Group group = new Group(0, groupName, order);
		GroupDao dao = App.Companion.getDatabase().groupDao();
		dao.database.assertNotSuspendingTransaction();
		dao.database.beginTransaction();
		try {
			dao.insertOrIgnoreAdapter.insert(group);
			dao.database.setTransactionSuccessful();
		} finally {
			dao.database.endTransaction();
		}
		// Read back by name so the object sent to the server is the row as stored, including its
		// id.
		Group saved = App.Companion.getDatabase().groupDao().findByName(group.getName());

		if (PreferenceStore.INSTANCE.isLoggedIn()) {
			HashResult result = AppUtils.INSTANCE.executeHashResult(
				ApiClient.instance.getGroupApi().addGroup(Objects.requireNonNull(PreferenceStore.INSTANCE.getToken()), saved)
			);
			if (!result.isSuccess()) {
				// Undoes the local insert by id when the server refuses.
				App.Companion.getDatabase().groupDao().deleteById(saved.getId());
				return false;
			} else {
				String hash = result.getHash();
				SharedPreferences.Editor editor = PreferenceStore.prefs.edit();
				editor.putString("hash", hash);
				editor.apply();
			}
		}

		return true;
	}

	/**
	 * Server edit first, then the row is written locally in its own transaction.
	 */
	public final boolean saveGroup(@NotNull Group group) {
		if (!busy.compareAndSet(false, true)) return false;

		if (PreferenceStore.INSTANCE.isLoggedIn()) {
			HashResult result =
				AppUtils.INSTANCE.executeHashResult(
					ApiClient.instance.getGroupApi().editGroup(Objects.requireNonNull(PreferenceStore.INSTANCE.getToken()), group)
				);
			if (!result.isSuccess()) {
				busy.set(false);
				return false;
			} else {
				String hash = result.getHash();
				SharedPreferences.Editor editor = PreferenceStore.prefs.edit();
				editor.putString("hash", hash);
				editor.apply();
			}
		}

		GroupDao dao = groupDao;
		dao.database.assertNotSuspendingTransaction();
		dao.database.beginTransaction();
		try {
			dao.insertOrReplaceAdapter.insert(group);
			dao.database.setTransactionSuccessful();
		} finally {
			dao.database.endTransaction();
		}
		busy.set(false);
		return true;
	}

	public final boolean deleteGroup(int id) {
		if (!busy.compareAndSet(false, true)) return false;

		if (PreferenceStore.INSTANCE.isLoggedIn()) {
			HashResult command = AppUtils.INSTANCE.executeHashResult(
				ApiClient.instance.getGroupApi().deleteGroup(id, Objects.requireNonNull(PreferenceStore.INSTANCE.getToken())));
			if (!command.isSuccess()) {
				busy.set(false);
				return false;
			} else {
				String hash = command.getHash();
				SharedPreferences.Editor editor = PreferenceStore.prefs.edit();
				editor.putString("hash", hash);
				editor.apply();
			}
		}

		// Removes the group row before detaching its feeds below.
		groupDao.deleteById(id);
		// detach the group's feeds
		FeedDao feedDao = App.Companion.getDatabase().feedDao();
		feedDao.database.assertNotSuspendingTransaction();
		SupportSQLiteStatement statement = feedDao.clearGroupStatement.acquire();
		// The group id fills the statement's first placeholder; the statement is released in
		// finally even if the update throws.
		statement.bindLong(1, id);
		feedDao.database.beginTransaction();
		try {
			statement.executeUpdateDelete();
			feedDao.database.setTransactionSuccessful();
		} finally {
			feedDao.database.endTransaction();
			feedDao.clearGroupStatement.release(statement);
		}

		// -1 is also the value read when the preference is unset, so resetting to it returns the
		// setting to its default.
		if (ThemeSettings.preferences.getInt("groups", -1) == id)
			ShareUtils.putIntPreference(ThemeSettings.preferences, "groups", -1);
		busy.set(false);
		return true;
	}

	/**
	 * The list goes to the server's sort endpoint as-is and is then written back locally with
	 * insertAll.
	 */
	public final boolean saveGroups(@NotNull List<Group> list) {
		if (!busy.compareAndSet(false, true)) return false;
		if (PreferenceStore.INSTANCE.isLoggedIn()) {
			HashResult result = AppUtils.INSTANCE.executeHashResult(
				ApiClient.instance.getGroupApi().sortGroups(Objects.requireNonNull(PreferenceStore.INSTANCE.getToken()), list));
			if (!result.isSuccess()) {
				busy.set(false);
				return false;
			} else {
				String hash = result.getHash();
				SharedPreferences.Editor editor = PreferenceStore.prefs.edit();
				editor.putString("hash", hash);
				editor.apply();
			}
		}

		groupDao.insertAll(list);

		busy.set(false);
		return true;
	}
}
