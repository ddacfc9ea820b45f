/*
 * Runs inside the transaction that CleanupTask opens with runInTransaction. For each feed it gets
 * a boundary id from getMinIdByFeed, then runs the DAO's prepared deleteOlderStatement with the
 * feed id and that boundary.
 */
package app.ui.cleanup;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.article.dao.ArticleDao;
import app.article.dao.ItemDao;

import com.sellara.rolly.entity.Feed;

import java.util.List;

public final class FeedKeepUpdater implements Runnable {
    public final CleanupFragment.CleanupTask task;
    public final List feeds;

    @Override
    public final void run() {
        // For every feed, look up the boundary for the amount to keep and delete that feed's articles by it
        for (Feed feed : (List<Feed>) feeds) {
            ItemDao itemDao = task.itemDao;
            String id = feed.getId();
            int keepAmount = task.keepAmount;
            Integer minId = ((ArticleDao) itemDao).getMinIdByFeed(id, keepAmount);
            // A null boundary skips the feed, so none of its articles are deleted.
            if (minId != null) {
                int boundary = minId;
                ItemDao deleteDao = task.itemDao;
                String feedId = feed.getId();
                ArticleDao articleDao = (ArticleDao) deleteDao;
                articleDao.database.assertNotSuspendingTransaction();
                SupportSQLiteStatement statement = articleDao.deleteOlderStatement.acquire();
                // A null feed id is bound as SQL NULL instead of failing in bindString.
                if (feedId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, feedId);
                }
                statement.bindLong(2, boundary);
                // This inner transaction nests in the outer one from runInTransaction, so the
                // delete is committed only when that outer transaction ends successfully.
                articleDao.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    articleDao.database.setTransactionSuccessful();
                } finally {
                    articleDao.database.endTransaction();
                    articleDao.deleteOlderStatement.release(statement);
                }
            }
        }
    }

    public FeedKeepUpdater(CleanupFragment.CleanupTask cleanupTask, List list) {
        this.task = cleanupTask;
        this.feeds = list;
    }
}
