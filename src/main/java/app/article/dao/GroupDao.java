/*
 * Room data access for the groups table, where each row maps to a Group with id, name and order.
 * The constructor builds two insertion adapters and two shared delete statements once, and they
 * are reused for the object's lifetime. Each write runs in its own transaction on the shared
 * database. Each read acquires a RoomSQLiteQuery, maps cursor columns by name into Group objects,
 * and releases the cursor and query in finally. LoginDataSync and LogoutDbClear call deleteAll and
 * insertAll inside an outer runInTransaction, so their inner transactions join that outer one.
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

import com.sellara.rolly.entity.Group;

import java.util.ArrayList;
import java.util.List;

public final class GroupDao implements ArchiveDao {
    /**
     * Shared by every statement and query below; each write begins and ends its transaction on it.
     */
    public final RoomDatabase database;
    /**
     * Used by insertAll. A row whose key already exists is replaced, so re-inserting a group with
     * the same id overwrites its name and order.
     */
    public final EntityInsertionAdapter insertOrReplaceAdapter;
    /**
     * Binds exactly like the replace adapter, but on a key conflict the existing row stays and the
     * new one is skipped.
     */
    public final EntityInsertionAdapter insertOrIgnoreAdapter;
    /**
     * Compiled once and handed out through acquire/release, so repeated deletes reuse one
     * statement.
     */
    public final SharedSQLiteStatement deleteAllStatement;
    public final SharedSQLiteStatement deleteByIdStatement;

    public GroupDao(RoomDatabase database) {
        this.database = database;
        insertOrReplaceAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                Group group = (Group) o;
                // Bind positions follow the column list in createQuery: 1 is id, 2 is name, 3 is
                // order. A null name is bound as SQL NULL rather than passed to bindString.
                statement.bindLong(1, group.getId());
                if (group.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, group.getName());
                }
                statement.bindLong(3, group.getOrder());
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL. A Group built with id 0 is written with
                // NULL in the id column, while id 7 is written as 7.
                return "INSERT OR REPLACE INTO `groups`(`id`,`name`,`order`) VALUES (nullif(?, 0),?,?)";
            }
        };
        insertOrIgnoreAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                Group group = (Group) o;
                statement.bindLong(1, group.getId());
                if (group.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, group.getName());
                }
                statement.bindLong(3, group.getOrder());
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `groups`(`id`,`name`,`order`) VALUES (nullif(?, 0),?,?)";
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from groups";
            }
        };
        deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The single placeholder is bound by deleteById before each execution.
                return "delete from groups where id=?";
            }
        };
    }

    /**
     * insert(Iterable) binds and executes one acquired statement per element. Because of the
     * surrounding transaction, a failure partway through commits none of the list. An empty list
     * runs no insert.
     */
    public void insertAll(List<Group> groups) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertOrReplaceAdapter.insert(groups);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The statement is acquired before the transaction begins and released in finally after
     * endTransaction, so it returns to the shared slot even when the delete throws.
     */
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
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

    /**
     * max() over no rows still yields one row holding NULL, which the isNull check maps to null.
     * With orders 1, 4 and 2 the result is 4.
     */
    public Integer getMaxOrder() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select max(`order`) from groups ", 0);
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
     * Deleting an id that has no row changes nothing and raises no error.
     */
    public void deleteById(int id) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteByIdStatement.acquire();
        statement.bindLong(1, id);
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByIdStatement.release(statement);
        }
    }

    /**
     * Returns the first row whose name equals the argument, or null. A null argument is bound as
     * NULL, and name=NULL is never true in SQL, so findByName(null) returns null even when groups
     * without a name exist.
     */
    public Group findByName(String name) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from groups where name=? limit 1", 1);
        if (name == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, name);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false);
        Group group;
        try {
            // Columns are looked up by name; a missing column throws before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order");
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(idIndex);
                String groupName = cursor.getString(nameIndex);
                int order = cursor.getInt(orderIndex);
                group = new Group(id, groupName, order);
            } else {
                group = null;
            }
        } finally {
            cursor.close();
            query.release();
        }
        return group;
    }

    /**
     * Rows come sorted by order ascending. An empty table yields an empty list, never null.
     */
    public List<Group> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from groups order by `order` asc", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false);
        List<Group> list;
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order");
            // getCount sizes the list up front so it does not grow while rows are added.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                String groupName = cursor.getString(nameIndex);
                int order = cursor.getInt(orderIndex);
                list.add(new Group(id, groupName, order));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }
}
