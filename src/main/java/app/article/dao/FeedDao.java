/*
 * Persists and reads feed rows in the feeds table through a RoomDatabase. It prepares a
 * fifteen-column insert-or-replace adapter and shared statements for deleting every feed, deleting
 * one by id and clearing a group id. Each write runs inside a transaction that commits only once
 * setTransactionSuccessful is reached, so a thrown error rolls back the whole batch. Shared
 * statements are acquired, bound, executed and released in a finally block, and reads close the
 * cursor and release the pooled query the same way. Booleans are stored as 1 or 0 and read back as
 * true for any nonzero value.
 */
package app.article.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sellara.rolly.entity.Feed;

import java.util.ArrayList;
import java.util.List;

public final class FeedDao implements TagDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertionAdapter;
    public final SharedSQLiteStatement deleteAllStatement;
    public final SharedSQLiteStatement deleteByIdStatement;
    public final SharedSQLiteStatement clearGroupStatement;

    public FeedDao(RoomDatabase database) {
        this.database = database;
        // Bind positions follow the column list in createQuery exactly, so adding or reordering a
        // column means changing both the list and these indices together.
        insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                Feed feed = (Feed) entity;
                if (feed.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, feed.getId());
                }
                if (feed.getColor() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, feed.getColor());
                }
                statement.bindLong(3, feed.getIconType());
                if (feed.getIcon() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, feed.getIcon());
                }
                if (feed.getName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, feed.getName());
                }
                if (feed.getDesc() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, feed.getDesc());
                }
                statement.bindLong(7, feed.getOrder());
                // Booleans go in as 1 for true and 0 for false; getAll reads any nonzero value
                // back as true.
                statement.bindLong(8, feed.getResolveThumb() ? 1 : 0);
                statement.bindLong(9, feed.getTrimPicParam() ? 1 : 0);
                statement.bindLong(10, feed.getOpenBrowser() ? 1 : 0);
                statement.bindLong(11, feed.getShowOriginLink() ? 1 : 0);
                // groupId is a nullable Integer, so a feed without a group is stored as NULL
                // rather than 0.
                if (feed.getGroupId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, feed.getGroupId().intValue());
                }
                statement.bindLong(13, feed.getOrderInGroup());
                statement.bindLong(14, feed.getOptimize() ? 1 : 0);
                statement.bindLong(15, feed.getTrimHash() ? 1 : 0);
            }

            @Override
            public String createQuery() {
                // `order` and `desc` are SQL keywords, hence the backticks; OR REPLACE overwrites
                // a row that collides on a unique or primary key.
                return "INSERT OR REPLACE INTO `feeds`(`id`,`color`,`iconType`,`icon`,`name`,`desc`,`order`,`resolveThumb`,`trimPicParam`,`openBrowser`,`showOriginLink`,`groupId`,`orderInGroup`,`optimize`,`trimHash`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from feeds";
            }
        };
        deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from feeds where id=?";
            }
        };
        // Detaches feeds from one group by nulling groupId wherever it equals the bound id; the
        // feed rows themselves remain.
        clearGroupStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "update feeds set groupId = null where groupId =?";
            }
        };
    }

    /**
     * Inserts every feed in one transaction, so a failure partway rolls back the feeds already
     * written in this call.
     */
    public void insertAll(List<Feed> feeds) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(feeds);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes every row of feeds in its own transaction.
     */
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released only after endTransaction,
        // so it returns to the shared slot whether the delete commits or throws.
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(statement);
        }
    }

    public List<Feed> getAll() {
        // Sorted ascending by `order`; feeds with equal order values come back in no guaranteed
        // relative order.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from feeds order by `order` asc", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false);
        List<Feed> result;
        try {
            // Columns are looked up by name once, before the loop, and a missing column throws
            // instead of reading the wrong data.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            int iconTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iconType");
            int iconIndex = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int descIndex = CursorUtil.getColumnIndexOrThrow(cursor, "desc");
            int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order");
            int resolveThumbIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resolveThumb");
            int trimPicParamIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trimPicParam");
            int openBrowserIndex = CursorUtil.getColumnIndexOrThrow(cursor, "openBrowser");
            int showOriginLinkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showOriginLink");
            int groupIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupId");
            int orderInGroupIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orderInGroup");
            int optimizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "optimize");
            int trimHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trimHash");
            result = new ArrayList<>(cursor.getCount());
            // Each row becomes a Feed built from the fifteen values in the constructor's argument
            // order, which matches the columns read above.
            while (cursor.moveToNext()) {
                String id = cursor.getString(idIndex);
                String color = cursor.getString(colorIndex);
                int iconType = cursor.getInt(iconTypeIndex);
                String icon = cursor.getString(iconIndex);
                String name = cursor.getString(nameIndex);
                String desc = cursor.getString(descIndex);
                int order = cursor.getInt(orderIndex);
                boolean resolveThumb = cursor.getInt(resolveThumbIndex) != 0;
                boolean trimPicParam = cursor.getInt(trimPicParamIndex) != 0;
                boolean openBrowser = cursor.getInt(openBrowserIndex) != 0;
                boolean showOriginLink = cursor.getInt(showOriginLinkIndex) != 0;
                // isNull is checked first because getInt on a NULL column still yields a number,
                // which would turn an ungrouped feed into one with a group id.
                Integer groupId = cursor.isNull(groupIdIndex) ? null
                        : Integer.valueOf(cursor.getInt(groupIdIndex));
                int orderInGroup = cursor.getInt(orderInGroupIndex);
                boolean optimize = cursor.getInt(optimizeIndex) != 0;
                boolean trimHash = cursor.getInt(trimHashIndex) != 0;
                result.add(new Feed(id, color, iconType, icon, name, desc, order, resolveThumb, trimPicParam,
                        openBrowser, showOriginLink, groupId, orderInGroup, optimize, trimHash));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return result;
    }

    public Integer findMaxOrder() {
        // MAX over an empty table still returns one row holding NULL, so the method returns null
        // when there are no feeds; with orders 0, 3 and 7 it returns 7.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select max(`order`) from feeds ", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Uses the same transaction pattern as insertAll, for a single feed.
     */
    public void insert(Feed feed) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(feed);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteById(String id) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteByIdStatement.acquire();
        // A null id binds NULL, and because id = NULL is never true, nothing is deleted.
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByIdStatement.release(statement);
        }
    }
}
