package app.repository;

import app.article.dao.FeedDao_Impl;
import app.article.dao.GroupDao_Impl;

import com.sellara.rolly.App;
import com.sellara.rolly.dto.DataResult;
import com.sellara.rolly.dto.FeedGroups;

import java.util.Objects;

/**
 * Replaces every group and feed with the server data. It runs inside runInTransaction, so the
 * deletes are rolled back if anything below throws.
 */
public final class GroupSyncTask implements Runnable {

	public final DataResult result;

	public GroupSyncTask(DataResult result) {
		this.result = result;
	}

	@Override
	public final void run() {
		((GroupDao_Impl) App.Companion.db().getGroupDao()).deleteAll();
		((FeedDao_Impl) App.Companion.db().getFeedDao()).deleteAll();

		// Throws when the result has no data, which aborts the transaction before anything is
		// inserted.
		FeedGroups data = (FeedGroups) Objects.requireNonNull(result.getData());
		((GroupDao_Impl) App.Companion.db().getGroupDao()).insertAll(data.getGroups());
		((FeedDao_Impl) App.Companion.db().getFeedDao()).insertAll(((FeedGroups) result.getData()).getFeeds());
	}
}
