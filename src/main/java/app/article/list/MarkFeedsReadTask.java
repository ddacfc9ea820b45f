/*
 * Builds an update statement with one placeholder per source name of the fragment and runs it in a
 * single database transaction. After the transaction closes, it records those same feeds through
 * FeedRepository.recordHistory.
 */
package app.article.list;

import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.article.dao.ArticleDao;
import app.repository.FeedRepository;

import com.sellara.rolly.App;
import com.sellara.rolly.ui.article.ArticleBaseFragment;

import java.util.List;

public final class MarkFeedsReadTask implements Runnable {
   public final ArticleBaseFragment fragment;

   public MarkFeedsReadTask(ArticleBaseFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      ArticleDao dao = App.Companion.getDatabase().articleDao();
      List<String> feedIds = this.fragment.getSourceNames();
      ArticleDao daoImpl = dao;
      daoImpl.database.assertNotSuspendingTransaction();
      // Resets the stored percentage of every article in the fragment's feeds
      StringBuilder builder = StringUtil.newStringBuilder();
      builder.append("update articles set percentage=0 where feedId in (");
      // Appends one comma-separated placeholder per id, so three ids give "in (?,?,?)".
      StringUtil.appendPlaceholders(builder, feedIds.size());
      String sql = builder.append(")").toString();
      SupportSQLiteStatement statement = daoImpl.database.compileStatement(sql);
      // SQLite bind indexes start at 1 and follow the placeholder order.
      int index = 1;
      for (String feedId : feedIds) {
         if (feedId == null) {
            statement.bindNull(index);
         } else {
            statement.bindString(index, feedId);
         }
         index++;
      }
      daoImpl.database.beginTransaction();
      try {
         statement.executeUpdateDelete();
         daoImpl.database.setTransactionSuccessful();
      } finally {
         // Runs even if the update throws, so an update that fails before setTransactionSuccessful
         // is rolled back rather than committed.
         daoImpl.database.endTransaction();
      }
      FeedRepository.INSTANCE.recordHistory(this.fragment.getSourceNames());
   }
}
