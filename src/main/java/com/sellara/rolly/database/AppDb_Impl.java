/*
 * Implements AppDb for Room: it hands out lazily created DAOs, empties all four tables on request,
 * lists the tables for change tracking, and builds the open helper. The helper's callback creates
 * the version-4 schema on a new file and checks the schema after migrations. RoomOpenHelper calls
 * the delegate's methods: createAllTables and onCreate for a new file; onPreMigrate, the
 * migrations, validateMigration and onPostMigrate for an upgrade; and onOpen each time the
 * database opens. The DAO fields are shared between threads and guarded by the lock on this
 * object.
 */
package com.sellara.rolly.database;

import app.article.dao.ArticleDao;
import app.article.dao.BrowsHistoryDao;
import app.article.dao.FeedDao;
import app.article.dao.GroupDao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDb_Impl extends AppDb {
    /**
     * Volatile, so a thread that reads a non-null value on the unlocked fast path sees a fully
     * built DAO.
     */
    public volatile FeedDao feedDao;
    public volatile ArticleDao articleDao;
    public volatile BrowsHistoryDao browsHistoryDao;
    public volatile GroupDao groupDao;

    @Override
    public FeedDao feedDao() {
        // Double-checked creation: the unlocked read serves the common case, and the second check
        // inside the lock stops two racing threads from building two DAOs. The other three getters
        // follow the same pattern.
        if (feedDao != null) {
            return feedDao;
        } else {
            synchronized (this) {
                if (feedDao == null) {
                    feedDao = new FeedDao(this);
                }
                return feedDao;
            }
        }
    }

    @Override
    public GroupDao groupDao() {
        if (groupDao != null) {
            return groupDao;
        } else {
            synchronized (this) {
                if (groupDao == null) {
                    groupDao = new GroupDao(this);
                }
                return groupDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Refuses calls from the main thread, since the deletes and VACUUM below do disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes share one transaction, so either every table is emptied or, if a
            // statement throws, none is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `articles`");
            _db.execSQL("DELETE FROM `feeds`");
            _db.execSQL("DELETE FROM `browsHistories`");
            _db.execSQL("DELETE FROM `groups`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a delete throws, so the transaction is always closed; without
            // setTransactionSuccessful, the deletes roll back.
            super.endTransaction();
            // A full write-ahead-log checkpoint copies the logged changes into the main file
            // before VACUUM runs.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so this step is skipped when the caller
            // has an outer transaction open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty: no shadow tables and no views are registered, so only the four
        // named tables are observed.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Tracks changes to the same four tables that clearAllTables empties.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "articles","feeds","browsHistories","groups");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 4 must equal AppDb's version; RoomOpenHelper uses it to choose between
        // creating the schema, migrating it, or leaving the file as is.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs only for a new database file and builds every table directly at version 4,
                // so no migration applies. Its columns must match what validateMigration expects,
                // including optimize and trimHash from the two column migrations.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `articles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `title` TEXT NOT NULL, `feedId` TEXT NOT NULL, `time` INTEGER NOT NULL, `content` TEXT, `thumb` TEXT, `percentage` REAL, `readTime` INTEGER, `author` TEXT, `categories` TEXT, `cover` TEXT)");
                // The time index on articles is non-unique, while url is unique, so inserting two
                // articles with the same url breaks the constraint.
                _db.execSQL("CREATE  INDEX `time` ON `articles` (`time`)");
                _db.execSQL("CREATE UNIQUE INDEX `url` ON `articles` (`url`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `feeds` (`id` TEXT NOT NULL, `color` TEXT NOT NULL, `iconType` INTEGER NOT NULL, `icon` TEXT, `name` TEXT NOT NULL, `desc` TEXT, `order` INTEGER NOT NULL, `resolveThumb` INTEGER NOT NULL, `trimPicParam` INTEGER NOT NULL, `openBrowser` INTEGER NOT NULL, `showOriginLink` INTEGER NOT NULL, `groupId` INTEGER, `orderInGroup` INTEGER NOT NULL, `optimize` INTEGER NOT NULL, `trimHash` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // One row per feed: feedId is the primary key, so a second row for the same feedId
                // conflicts with the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `browsHistories` (`feedId` TEXT NOT NULL, `articleId` INTEGER NOT NULL, PRIMARY KEY(`feedId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `order` INTEGER NOT NULL)");
                _db.execSQL("CREATE  INDEX `order` ON `groups` (`order`)");
                // The same unique name index that migration3To4 adds to older files.
                _db.execSQL("CREATE UNIQUE INDEX `name` ON `groups` (`name`)");
                // room_master_table stores the identity hash, here the same value passed as the
                // first hash to RoomOpenHelper below; later opens check it against that hash.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b363db066705f3247b4262c3b40b2b4c')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the four entity tables; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `articles`");
                _db.execSQL("DROP TABLE IF EXISTS `feeds`");
                _db.execSQL("DROP TABLE IF EXISTS `browsHistories`");
                _db.execSQL("DROP TABLE IF EXISTS `groups`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Forwards to each registered callback in list order, and is skipped when
                // mCallbacks is null.
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the open database and starts invalidation tracking before user callbacks
                // run, so a callback that queries already has a working database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before any Migration and removes full-text-search sync triggers from the
                // file.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void validateMigration(SupportSQLiteDatabase _db) {
                // Rebuilds the expected schema for each table and compares it with the live one
                // read by TableInfo.read; the first mismatch throws, naming the table and giving
                // both descriptions. The fourth Column argument is the primary-key position: 1 for
                // id and 0 for the other columns.
                final HashMap<String, TableInfo.Column> _columnsArticles = new HashMap<String, TableInfo.Column>(12);
                _columnsArticles.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsArticles.put("url", new TableInfo.Column("url", "TEXT", true, 0));
                _columnsArticles.put("title", new TableInfo.Column("title", "TEXT", true, 0));
                _columnsArticles.put("feedId", new TableInfo.Column("feedId", "TEXT", true, 0));
                _columnsArticles.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
                _columnsArticles.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsArticles.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0));
                _columnsArticles.put("percentage", new TableInfo.Column("percentage", "REAL", false, 0));
                _columnsArticles.put("readTime", new TableInfo.Column("readTime", "INTEGER", false, 0));
                _columnsArticles.put("author", new TableInfo.Column("author", "TEXT", false, 0));
                _columnsArticles.put("categories", new TableInfo.Column("categories", "TEXT", false, 0));
                _columnsArticles.put("cover", new TableInfo.Column("cover", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysArticles = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesArticles = new HashSet<TableInfo.Index>(2);
                // Index names, uniqueness and columns must match those created in createAllTables,
                // or the comparison fails.
                _indicesArticles.add(new TableInfo.Index("time", false, Arrays.asList("time")));
                _indicesArticles.add(new TableInfo.Index("url", true, Arrays.asList("url")));
                final TableInfo _infoArticles = new TableInfo("articles", _columnsArticles, _foreignKeysArticles, _indicesArticles);
                final TableInfo _existingArticles = TableInfo.read(_db, "articles");
                if (! _infoArticles.equals(_existingArticles)) {
                    throw new IllegalStateException("Migration didn't properly handle articles(com.sellara.rolly.entity.Article).\n"
                            + " Expected:\n" + _infoArticles + "\n"
                            + " Found:\n" + _existingArticles);
                }
                final HashMap<String, TableInfo.Column> _columnsFeeds = new HashMap<String, TableInfo.Column>(15);
                _columnsFeeds.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsFeeds.put("color", new TableInfo.Column("color", "TEXT", true, 0));
                _columnsFeeds.put("iconType", new TableInfo.Column("iconType", "INTEGER", true, 0));
                _columnsFeeds.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
                _columnsFeeds.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsFeeds.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
                _columnsFeeds.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
                _columnsFeeds.put("resolveThumb", new TableInfo.Column("resolveThumb", "INTEGER", true, 0));
                _columnsFeeds.put("trimPicParam", new TableInfo.Column("trimPicParam", "INTEGER", true, 0));
                _columnsFeeds.put("openBrowser", new TableInfo.Column("openBrowser", "INTEGER", true, 0));
                _columnsFeeds.put("showOriginLink", new TableInfo.Column("showOriginLink", "INTEGER", true, 0));
                _columnsFeeds.put("groupId", new TableInfo.Column("groupId", "INTEGER", false, 0));
                _columnsFeeds.put("orderInGroup", new TableInfo.Column("orderInGroup", "INTEGER", true, 0));
                _columnsFeeds.put("optimize", new TableInfo.Column("optimize", "INTEGER", true, 0));
                _columnsFeeds.put("trimHash", new TableInfo.Column("trimHash", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFeeds = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFeeds = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFeeds = new TableInfo("feeds", _columnsFeeds, _foreignKeysFeeds, _indicesFeeds);
                final TableInfo _existingFeeds = TableInfo.read(_db, "feeds");
                // A feeds table that lacks optimize or trimHash, or has either column nullable,
                // fails here; migration1To2 and migration2To3 add both as INTEGER NOT NULL so the
                // check passes.
                if (! _infoFeeds.equals(_existingFeeds)) {
                    throw new IllegalStateException("Migration didn't properly handle feeds(com.sellara.rolly.entity.Feed).\n"
                            + " Expected:\n" + _infoFeeds + "\n"
                            + " Found:\n" + _existingFeeds);
                }
                final HashMap<String, TableInfo.Column> _columnsBrowsHistories = new HashMap<String, TableInfo.Column>(2);
                // Only feedId is a key column (position 1); articleId is required but is not part
                // of the key.
                _columnsBrowsHistories.put("feedId", new TableInfo.Column("feedId", "TEXT", true, 1));
                _columnsBrowsHistories.put("articleId", new TableInfo.Column("articleId", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBrowsHistories = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBrowsHistories = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBrowsHistories = new TableInfo("browsHistories", _columnsBrowsHistories, _foreignKeysBrowsHistories, _indicesBrowsHistories);
                final TableInfo _existingBrowsHistories = TableInfo.read(_db, "browsHistories");
                if (! _infoBrowsHistories.equals(_existingBrowsHistories)) {
                    throw new IllegalStateException("Migration didn't properly handle browsHistories(com.sellara.rolly.entity.BrowsHistory).\n"
                            + " Expected:\n" + _infoBrowsHistories + "\n"
                            + " Found:\n" + _existingBrowsHistories);
                }
                final HashMap<String, TableInfo.Column> _columnsGroups = new HashMap<String, TableInfo.Column>(3);
                _columnsGroups.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsGroups.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsGroups.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGroups = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGroups = new HashSet<TableInfo.Index>(2);
                _indicesGroups.add(new TableInfo.Index("order", false, Arrays.asList("order")));
                // Expects the unique name index; a file upgraded from version 3 has it only
                // because migration3To4 created it.
                _indicesGroups.add(new TableInfo.Index("name", true, Arrays.asList("name")));
                final TableInfo _infoGroups = new TableInfo("groups", _columnsGroups, _foreignKeysGroups, _indicesGroups);
                final TableInfo _existingGroups = TableInfo.read(_db, "groups");
                if (! _infoGroups.equals(_existingGroups)) {
                    throw new IllegalStateException("Migration didn't properly handle groups(com.sellara.rolly.entity.Group).\n"
                            + " Expected:\n" + _infoGroups + "\n"
                            + " Found:\n" + _existingGroups);
                }
            }
        }, "b363db066705f3247b4262c3b40b2b4c", "38a160e232d1af4d817e031c098e1d04");
        // The file name and helper factory come from the builder's configuration, so the name is
        // the one App passed to databaseBuilder.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The configured factory builds the helper; its callback is the RoomOpenHelper above,
        // which drives creation and migration when the database is first opened.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public BrowsHistoryDao browsHistoryDao() {
        if (browsHistoryDao != null) {
            return browsHistoryDao;
        } else {
            synchronized (this) {
                if (browsHistoryDao == null) {
                    browsHistoryDao = new BrowsHistoryDao(this);
                }
                return browsHistoryDao;
            }
        }
    }

    @Override
    public ArticleDao articleDao() {
        if (articleDao != null) {
            return articleDao;
        } else {
            synchronized (this) {
                if (articleDao == null) {
                    articleDao = new ArticleDao(this);
                }
                return articleDao;
            }
        }
    }
}
