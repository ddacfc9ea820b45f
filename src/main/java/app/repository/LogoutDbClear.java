/*
 * When run, empties feeds, browse history, groups and articles in that order. logout passes in the
 * database and runs this inside runInTransaction, so the four clears commit together.
 */
package app.repository;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.article.dao.BrowsHistoryDao;

import com.sellara.rolly.database.AppDb;

public final class LogoutDbClear implements Runnable {
    public final AppDb db;

    @Override
    public final void run() {
        this.db.feedDao().deleteAll();
        // Browse history is cleared by driving the DAO's public delete statement directly, with
        // the same acquire, transaction and release-in-finally steps as GroupDao.deleteAll.
        BrowsHistoryDao browsHistoryDao = this.db.browsHistoryDao();
        browsHistoryDao.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = browsHistoryDao.deleteAllStatement.acquire();
        browsHistoryDao.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            browsHistoryDao.database.setTransactionSuccessful();
        } finally {
            browsHistoryDao.database.endTransaction();
            browsHistoryDao.deleteAllStatement.release(statement);
        }
        this.db.groupDao().deleteAll();
        this.db.articleDao().deleteAll();
    }

    public LogoutDbClear(AppDb db) {
        super();
        this.db = db;
    }
}
