/*
 * Runs inside the transaction opened by FeedRepository.syncSubscriptions, replacing every local
 * group and feed with the server's FeedGroups payload.
 */
package app.repository;


import com.sellara.rolly.App;
import com.sellara.rolly.dto.DataResult;
import com.sellara.rolly.dto.FeedGroups;

import java.util.Objects;

public final class GroupSyncTask implements Runnable {

	public final DataResult result;

	public GroupSyncTask(DataResult result) {
		this.result = result;
	}

	@Override
	public final void run() {
		App.Companion.getDatabase().groupDao().deleteAll();
		App.Companion.getDatabase().feedDao().deleteAll();

		// A null payload throws here, which aborts runInTransaction, so the deletes above do not
		// commit.
		FeedGroups data = (FeedGroups) Objects.requireNonNull(result.getData());
		App.Companion.getDatabase().groupDao().insertAll(data.getGroups());
		App.Companion.getDatabase().feedDao().insertAll(((FeedGroups) result.getData()).getFeeds());
	}
}
