/*
 * Stores and reads browsing-history rows in the browsHistories table, each a feedId string paired
 * with an int articleId. The constructor prepares an insertion adapter and two delete statements
 * bound to the given RoomDatabase, and the methods run blocking SQL on the calling thread. Each
 * read acquires a pooled RoomSQLiteQuery and binds its arguments from index 1. It maps each cursor
 * row to a BrowsHistory, then closes the cursor and releases the query in a finally block, so the
 * query goes back to Room's pool even when mapping throws.
 */
package app.article.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sellara.rolly.entity.BrowsHistory;

import java.util.ArrayList;
import java.util.List;

public final class BrowsHistoryDao implements ClipDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertionAdapter;
    public final SharedSQLiteStatement deleteByFeedIdStatement;
    public final SharedSQLiteStatement deleteAllStatement;

    public BrowsHistoryDao(RoomDatabase database) {
        this.database = database;
        // Binds a BrowsHistory to the two placeholders in the query's column order: feedId at 1,
        // bound as NULL when it is absent, and articleId at 2.
        insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                BrowsHistory history = (BrowsHistory) entity;
                if (history.getFeedId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, history.getFeedId());
                }
                statement.bindLong(2, history.getArticleId());
            }

            @Override
            public String createQuery() {
                // OR REPLACE means a row that collides on a unique or primary key replaces the
                // stored row instead of aborting the insert.
                return "INSERT OR REPLACE INTO `browsHistories`(`feedId`,`articleId`) VALUES (?,?)";
            }
        };
        // Compiled once and shared, so a caller has to acquire it, bind the feed id at 1 and
        // release it afterwards.
        deleteByFeedIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from browsHistories where feedId =?";
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from browsHistories";
            }
        };
    }

    public void insert(List<BrowsHistory> histories) {
        // Room's check that this blocking call is not made inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        // All rows go in under one transaction; if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of the batch.
        database.beginTransaction();
        try {
            insertionAdapter.insert(histories);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public List<BrowsHistory> findByFeedIds(List<String> feedIds) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("select * from browsHistories where feedId in (");
        int size = feedIds.size();
        // Emits one comma-separated placeholder per id, so three ids give "in (?,?,?)" and expect
        // three bound arguments.
        StringUtil.appendPlaceholders(builder, size);
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").toString(), size);
        int argIndex = 1;
        for (String feedId : feedIds) {
            // A null id is bound as NULL, but SQL equality with NULL is never true, so that entry
            // matches no row.
            if (feedId == null) {
                query.bindNull(argIndex);
            } else {
                query.bindString(argIndex, feedId);
            }
            argIndex++;
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false);
        List<BrowsHistory> result;
        try {
            int feedIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "feedId");
            int articleIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "articleId");
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String feedId = cursor.getString(feedIdIndex);
                int articleId = cursor.getInt(articleIdIndex);
                result.add(new BrowsHistory(feedId, articleId));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return result;
    }

    public BrowsHistory findByFeedId(String feedId) {
        // Returns only the first matching row, or null when none match; a null feedId matches
        // nothing and so also yields null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from browsHistories where feedId=?", 1);
        if (feedId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, feedId);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false);
        BrowsHistory history;
        try {
            int feedIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "feedId");
            int articleIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "articleId");
            if (cursor.moveToFirst()) {
                String foundFeedId = cursor.getString(feedIdIndex);
                int articleId = cursor.getInt(articleIdIndex);
                history = new BrowsHistory(foundFeedId, articleId);
            } else {
                history = null;
            }
        } finally {
            cursor.close();
            query.release();
        }
        return history;
    }

    public List<BrowsHistory> getAll() {
        // The query has no ORDER BY, so callers should not rely on row order.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from browsHistories", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false);
        List<BrowsHistory> result;
        try {
            int feedIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "feedId");
            int articleIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "articleId");
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String feedId = cursor.getString(feedIdIndex);
                int articleId = cursor.getInt(articleIdIndex);
                result.add(new BrowsHistory(feedId, articleId));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return result;
    }
}
