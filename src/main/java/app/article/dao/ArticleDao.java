/*
 * Reads and writes the articles table and joins it to the feeds table, so each listed article
 * carries its feed's name, color and display flags. The write methods acquire a reusable shared
 * statement (or, for insert, the insertion adapter), run it inside a transaction and then release
 * it. The read methods acquire a pooled query, bind its arguments by position, map cursor rows by
 * column name, and close the cursor and release the query in finally blocks. Two nullable article
 * columns carry state from one method to another. A NULL percentage marks an article as unread for
 * the unread lists, and a non-NULL readTime puts it in the read history that updateProgress fills
 * and clearReadTime empties.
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

import com.sellara.rolly.entity.Article;

import app.data.model.ArticleBrief;
import app.data.model.ArticleDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method blocks the calling thread and runs its SQL directly on the database passed in. The
 * list and detail reads use an inner join with feeds, so an article whose feedId matches no feed
 * row never shows up in them, although countArticles, countArticlesAfter and the min/max id
 * lookups still see it because they read articles alone.
 */
public final class ArticleDao implements ItemDao {

    /**
     * Used by every method for the thread assertion, for transactions and for queries; the
     * insertion adapter and statement holders built in the constructor are tied to this same
     * database.
     */
    public final RoomDatabase database;
    /**
     * Turns Article objects into INSERT OR IGNORE rows; insert is the only method here that uses
     * it.
     */
    public final EntityInsertionAdapter<Article> insertAdapter;
    /**
     * Holds the unconditional delete of every article row; deleteAll acquires it and always
     * releases it in a finally block.
     */
    public final SharedSQLiteStatement deleteAllStatement;
    public final SharedSQLiteStatement deleteOlderStatement;
    /**
     * Holds the delete of one feed's articles; deleteByFeed binds the feed id to its single
     * placeholder before running it.
     */
    public final SharedSQLiteStatement deleteByFeedStatement;
    /**
     * Holds the progress update, whose three placeholders are bound as percentage, readTime, url
     * in that order by updateProgress.
     */
    public final SharedSQLiteStatement updateProgressStatement;
    /**
     * Holds the statement that clears readTime on every row, used by clearReadTime.
     */
    public final SharedSQLiteStatement clearReadTimeStatement;
    /**
     * Holds the delete of articles whose feed no longer exists, used by deleteOrphans.
     */
    public final SharedSQLiteStatement deleteOrphansStatement;

    /**
     * Only builds the adapter and statement holders with their SQL text; no database work happens
     * here, because each statement is prepared the first time it is acquired.
     */
    public ArticleDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Article>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Article entity) {
                // Bind positions 1 to 12 follow the column list in createQuery below (id, url,
                // title, feedId, time, content, thumb, percentage, readTime, author, categories,
                // cover), so adding or reordering a column means changing both places together.
                statement.bindLong(1, entity.getId());
                // Each nullable field is checked first, so a null reaches its column as SQL NULL
                // through bindNull and is never handed to bindString; the same pattern repeats for
                // every nullable field below.
                if (entity.getUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUrl());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                if (entity.getFeedId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFeedId());
                }
                // time is bound with no null branch, so the row always gets a numeric time.
                statement.bindLong(5, entity.getTime());
                if (entity.getContent() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getContent());
                }
                if (entity.getThumb() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getThumb());
                }
                // Keeping a null percentage as SQL NULL matters: the unread queries select on
                // "percentage is null", so an article inserted with any number here, even 0, is
                // treated as already started and left out of them.
                if (entity.getPercentage() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindDouble(8, entity.getPercentage());
                }
                // A non-null readTime puts the new row straight into the read history returned by
                // getReadArticles and searchReadArticles.
                if (entity.getReadTime() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.getReadTime());
                }
                if (entity.getAuthor() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getAuthor());
                }
                if (entity.getCategories() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getCategories());
                }
                if (entity.getCover() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getCover());
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity with no real id is
                // inserted with a NULL id and the table's key rule decides the stored id. OR
                // IGNORE skips any row that conflicts with an existing unique or primary key, so
                // an article already stored keeps its old percentage and readTime instead of being
                // overwritten.
                return "INSERT OR IGNORE INTO `articles`(`id`,`url`,`title`,`feedId`,`time`,`content`,`thumb`,`percentage`,`readTime`,`author`,`categories`,`cover`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so every article of every feed is removed.
                return "delete from articles";
            }
        };
        this.deleteOlderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from articles where feedId=? and id <?";
            }
        };
        this.deleteByFeedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // A NULL bound here gives "feedId=NULL", which is never true in SQL, so nothing is
                // deleted.
                return "delete from articles where feedId=?";
            }
        };
        this.deleteOrphansStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Follows SQL NOT IN rules: a row with a NULL feedId is kept while feeds has any
                // rows, every row goes if feeds is empty, and no row is deleted at all if any
                // feeds.id is NULL.
                final String _query = "delete from articles where feedId not in (select id from feeds)";
                return _query;
            }
        };

        this.updateProgressStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Touches every row whose url equals the bound value; if no row matches, nothing
                // changes and no row is added.
                final String _query = "update articles set percentage=?, readTime=? where url=?";
                return _query;
            }
        };
        this.clearReadTimeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Only readTime is cleared; percentage stays, so articles already read leave the
                // read history but still stay out of the unread lists.
                final String _query = "update articles set readTime=null";
                return _query;
            }
        };
    }


    /**
     * Empties the articles table in one transaction; feeds are not touched.
     */
    public void deleteAll() {
        // Fails at once if called from inside a suspending transaction, before any statement is
        // acquired.
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and released only after it ends,
        // in the finally block, so it goes back to its holder even when the delete throws.
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // The count of deleted rows is returned by executeUpdateDelete but ignored, so callers
            // cannot tell whether anything was removed.
            _stmt.executeUpdateDelete();
            // Must come after the update and before endTransaction; if executeUpdateDelete throws,
            // this line is skipped and endTransaction rolls the change back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Writes the whole list in one transaction, so a failure on any row rolls back the rows
     * written before it, while rows that only hit a key conflict are skipped without an error. An
     * empty list commits an empty transaction, and a null list or null element fails inside the
     * adapter.
     */
    public void insert(List<Article> articles) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(articles);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Empties the read history for all feeds at once; see the statement above for what stays.
     * Follows the same acquire, transaction, release order as deleteAll.
     */
    public void clearReadTime() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.clearReadTimeStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearReadTimeStatement.release(_stmt);
        }
    }

    /**
     * Removes every article whose feedId has no match among feeds.id, which makes countArticles
     * agree with what the joined reads can see, apart from the NULL cases noted on the statement.
     */
    public void deleteOrphans() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteOrphansStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteOrphansStatement.release(_stmt);
        }
    }


    /**
     * Counts all article rows, with no join and no filter, so articles of missing feeds are
     * included.
     */
    public int countArticles() {
        final String _sql = "select count(*) from articles";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            final int _result;
            // count(*) always yields one row, so the 0 fallback only guards against a cursor that
            // is unexpectedly empty.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }


    /**
     * Deletes all articles of one feed in a transaction; a null feedId is bound as NULL and
     * deletes nothing.
     */
    public void deleteByFeed(String feedId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByFeedStatement.acquire();
        // The id is bound before the transaction starts, so a failed bind never leaves a
        // transaction open, and the finally block still releases the statement.
        if (feedId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, feedId);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByFeedStatement.release(_stmt);
        }
    }

    /**
     * Returns one page of a single feed's unread articles, with the highest a.id first. limit is
     * the page size and max is bound as the OFFSET. For example, limit 20 and max 40 skip the 40
     * newest unread rows and return up to the next 20. A null feedId returns an empty list.
     */
    public List<ArticleBrief> getUnreadArticlesByFeed(int limit, int max, String feedId) {
        // "Unread" here means percentage is NULL; once updateProgress has stored any percentage,
        // even 0, the article drops out of this list.
        final String _sql = "select  a.id,feedId, url, title, time, thumb, percentage, name, color, resolveThumb,openBrowser,trimPicParam from articles as a inner join feeds as f on a.feedId=f.id where f.id=? and a.percentage is null order by  a.id desc limit ? offset ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (feedId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, feedId);
        }
        _argIndex = 2;
        // The SQL has "limit ? offset ?", so the first int argument fills LIMIT and the second
        // fills OFFSET; a negative LIMIT in SQLite means no limit.
        _statement.bindLong(_argIndex, limit);
        _argIndex = 3;
        _statement.bindLong(_argIndex, max);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            // Columns are looked up by name, and "id" resolves to a.id because feeds' id is not in
            // the select list; getColumnIndexOrThrow throws if a name is missing from the SQL.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
            final int _cursorIndexOfPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "percentage");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfResolveThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "resolveThumb");
            final int _cursorIndexOfOpenBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "openBrowser");
            final int _cursorIndexOfTrimPicParam = CursorUtil.getColumnIndexOrThrow(_cursor, "trimPicParam");
            // The list is sized to the row count up front, and it comes back empty, never null,
            // when there are no rows.
            final List<ArticleBrief> _result = new ArrayList<ArticleBrief>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ArticleBrief _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpFeedId;
                _tmpFeedId = _cursor.getString(_cursorIndexOfFeedId);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final String _tmpThumb;
                _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
                final Float _tmpPercentage;
                // isNull is checked first because getFloat cannot report NULL, and a NULL read as
                // 0 would look like an article read to 0 percent instead of an unread one.
                if (_cursor.isNull(_cursorIndexOfPercentage)) {
                    _tmpPercentage = null;
                } else {
                    _tmpPercentage = _cursor.getFloat(_cursorIndexOfPercentage);
                }
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpColor;
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
                final boolean _tmpResolveThumb;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfResolveThumb);
                // Flags are stored as integers; any non-zero value maps to true and 0 or NULL maps
                // to false.
                _tmpResolveThumb = _tmp != 0;
                final boolean _tmpOpenBrowser;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfOpenBrowser);
                _tmpOpenBrowser = _tmp_1 != 0;
                final boolean _tmpTrimPicParam;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfTrimPicParam);
                _tmpTrimPicParam = _tmp_2 != 0;
                // ArticleBrief takes its arguments by position in its own order, not the select
                // order. trimPicParam comes before openBrowser here, and swapping them would
                // silently mix up the two flags.
                _item = new ArticleBrief(_tmpId,_tmpUrl,_tmpTitle,_tmpTime,_tmpThumb,_tmpPercentage,_tmpName,_tmpColor,_tmpFeedId,_tmpResolveThumb,_tmpTrimPicParam,_tmpOpenBrowser);
                // Rows are appended in cursor order, so the list keeps the a.id descending order
                // set by the SQL.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Searches the read history by title and returns a page with the most recently read first,
     * using the same limit and offset meaning as the other list reads. key goes to LIKE exactly as
     * given, so the caller supplies any wildcards: "%news%" matches titles containing news, while
     * a bare "news" matches only a whole title equal to it, ignoring ASCII case.
     */
    public List<ArticleBrief> searchReadArticles(int limit, int max, String key) {
        // Only articles with a readTime are searched, and rows whose feed is missing are dropped
        // by the inner join.
        final String _sql = "select a.id,feedId, url, title, time, thumb, percentage, name, color, resolveThumb,openBrowser,trimPicParam from articles as a inner join feeds as f on a.feedId=f.id  where a.readTime is not null and a.title like ? order by a.readTime desc limit ? offset ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // A null key gives "title like NULL", which matches nothing, so the result is an empty
        // list.
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        _argIndex = 3;
        // As in the other pages, max is the OFFSET, so passing 0 starts at the most recently read
        // match.
        _statement.bindLong(_argIndex, max);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
            final int _cursorIndexOfPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "percentage");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfResolveThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "resolveThumb");
            final int _cursorIndexOfOpenBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "openBrowser");
            final int _cursorIndexOfTrimPicParam = CursorUtil.getColumnIndexOrThrow(_cursor, "trimPicParam");
            final List<ArticleBrief> _result = new ArrayList<ArticleBrief>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ArticleBrief _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpFeedId;
                _tmpFeedId = _cursor.getString(_cursorIndexOfFeedId);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final String _tmpThumb;
                _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
                final Float _tmpPercentage;
                if (_cursor.isNull(_cursorIndexOfPercentage)) {
                    _tmpPercentage = null;
                } else {
                    _tmpPercentage = _cursor.getFloat(_cursorIndexOfPercentage);
                }
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpColor;
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
                final boolean _tmpResolveThumb;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfResolveThumb);
                _tmpResolveThumb = _tmp != 0;
                final boolean _tmpOpenBrowser;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfOpenBrowser);
                _tmpOpenBrowser = _tmp_1 != 0;
                final boolean _tmpTrimPicParam;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfTrimPicParam);
                _tmpTrimPicParam = _tmp_2 != 0;
                _item = new ArticleBrief(_tmpId,_tmpUrl,_tmpTitle,_tmpTime,_tmpThumb,_tmpPercentage,_tmpName,_tmpColor,_tmpFeedId,_tmpResolveThumb,_tmpTrimPicParam,_tmpOpenBrowser);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }


    /**
     * Records reading progress for the article(s) with this url: percentage takes percent and
     * readTime takes readTime. Storing any percentage removes the article from the unread lists,
     * and storing readTime adds it to the read history ordered by that value.
     */
    public void updateProgress(String url, float percent, long readTime) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.updateProgressStatement.acquire();
        int _argIndex = 1;
        // The float is widened to double for binding, so the stored value is exactly the float
        // given.
        _stmt.bindDouble(_argIndex, percent);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, readTime);
        _argIndex = 3;
        // A null url is bound as NULL, and "url=NULL" matches no row, so the call changes nothing.
        if (url == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, url);
        }
        this.database.beginTransaction();
        try {
            // No row is inserted when the url is unknown, and the number of updated rows is not
            // returned.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateProgressStatement.release(_stmt);
        }
    }


    /**
     * Finds the smallest id among the unreadMax highest ids of one feed, which is the lowest id
     * still inside that newest window. For example, with ids 1 to 10 and unreadMax 3, the inner
     * query keeps 10, 9 and 8, and the result is 8. If the feed has no rows or unreadMax is 0, the
     * window is empty and the result is null.
     */
    public Integer getMinIdByFeed(String feedId, int unreadMax) {
        // The inner SELECT orders by id desc before limiting, so the window is always the newest
        // ids; without the ORDER BY, LIMIT would pick rows in any order and min would be
        // meaningless.
        final String _sql = "select min(id) from (select * from articles where feedId=? order by id desc limit ?) as t";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (feedId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, feedId);
        }
        _argIndex = 2;
        // SQLite treats a negative LIMIT as no limit, so a negative unreadMax gives the smallest
        // id in the whole feed.
        _statement.bindLong(_argIndex, unreadMax);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            final Integer _result;
            if (_cursor.moveToFirst()) {
                // min over zero rows still returns one row whose value is NULL, so this check, not
                // moveToFirst, is what yields null for an empty window.
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getInt(0);
                }
            } else {
                // Reached only if the cursor has no row at all, which an aggregate query does not
                // normally produce; it also yields null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same paging and mapping as getUnreadArticlesByFeed, but read and unread articles of the feed
     * are both returned.
     */
    public List<ArticleBrief> getArticlesByFeed(int limit, int max, String feedId) {
        // Differs from the unread variant only by having no "percentage is null" filter; the join,
        // ordering and placeholders are the same.
        final String _sql = "select  a.id,feedId, url, title, time, thumb, percentage, name, color, resolveThumb,openBrowser,trimPicParam from articles as a inner join feeds as f on a.feedId=f.id where f.id=? order by  a.id desc limit ? offset ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (feedId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, feedId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        _argIndex = 3;
        _statement.bindLong(_argIndex, max);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
            final int _cursorIndexOfPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "percentage");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfResolveThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "resolveThumb");
            final int _cursorIndexOfOpenBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "openBrowser");
            final int _cursorIndexOfTrimPicParam = CursorUtil.getColumnIndexOrThrow(_cursor, "trimPicParam");
            final List<ArticleBrief> _result = new ArrayList<ArticleBrief>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ArticleBrief _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpFeedId;
                _tmpFeedId = _cursor.getString(_cursorIndexOfFeedId);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final String _tmpThumb;
                _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
                final Float _tmpPercentage;
                if (_cursor.isNull(_cursorIndexOfPercentage)) {
                    _tmpPercentage = null;
                } else {
                    _tmpPercentage = _cursor.getFloat(_cursorIndexOfPercentage);
                }
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpColor;
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
                final boolean _tmpResolveThumb;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfResolveThumb);
                _tmpResolveThumb = _tmp != 0;
                final boolean _tmpOpenBrowser;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfOpenBrowser);
                _tmpOpenBrowser = _tmp_1 != 0;
                final boolean _tmpTrimPicParam;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfTrimPicParam);
                _tmpTrimPicParam = _tmp_2 != 0;
                _item = new ArticleBrief(_tmpId,_tmpUrl,_tmpTitle,_tmpTime,_tmpThumb,_tmpPercentage,_tmpName,_tmpColor,_tmpFeedId,_tmpResolveThumb,_tmpTrimPicParam,_tmpOpenBrowser);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same as getUnreadArticlesByFeed but across several feeds at once; rows from all of them are
     * merged into one a.id descending order before the limit and offset apply.
     */
    public List<ArticleBrief> getUnreadArticlesByFeeds(int limit, int max, List<String> feedIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select  a.id,feedId, url, title, time, thumb, percentage, name, color, resolveThumb,openBrowser,trimPicParam from articles as a inner join feeds as f on a.feedId=f.id where f.id in (");
        // feedIds must not be null, since its size is read here before any SQL runs.
        final int _inputSize = feedIds.size();
        // Writes one "?" per feed id, comma separated. An empty list gives "in ()", which SQLite
        // accepts as an always-false test, so the result is empty.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") and a.percentage is null order by  a.id desc limit ");
        _stringBuilder.append("?");
        _stringBuilder.append(" offset ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ");
        final String _sql = _stringBuilder.toString();
        // For example, 3 feed ids give "in (?,?,?)" and 5 arguments: positions 1 to 3 for the ids,
        // 4 for LIMIT and 5 for OFFSET.
        final int _argCount = 2 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Ids are bound in list order starting at 1. A null id binds NULL and matches no feed, and
        // a duplicate id adds no duplicate rows because IN only tests membership.
        for (String _item : feedIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Set explicitly from the list size instead of reusing the loop counter; both give 1 +
        // size here.
        _argIndex = 1 + _inputSize;
        _statement.bindLong(_argIndex, limit);
        _argIndex = 2 + _inputSize;
        _statement.bindLong(_argIndex, max);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
            final int _cursorIndexOfPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "percentage");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfResolveThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "resolveThumb");
            final int _cursorIndexOfOpenBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "openBrowser");
            final int _cursorIndexOfTrimPicParam = CursorUtil.getColumnIndexOrThrow(_cursor, "trimPicParam");
            final List<ArticleBrief> _result = new ArrayList<ArticleBrief>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Named _item_1 because _item is already the loop variable of the binding loop
                // above in this method.
                final ArticleBrief _item_1;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpFeedId;
                _tmpFeedId = _cursor.getString(_cursorIndexOfFeedId);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final String _tmpThumb;
                _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
                final Float _tmpPercentage;
                if (_cursor.isNull(_cursorIndexOfPercentage)) {
                    _tmpPercentage = null;
                } else {
                    _tmpPercentage = _cursor.getFloat(_cursorIndexOfPercentage);
                }
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpColor;
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
                final boolean _tmpResolveThumb;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfResolveThumb);
                _tmpResolveThumb = _tmp != 0;
                final boolean _tmpOpenBrowser;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfOpenBrowser);
                _tmpOpenBrowser = _tmp_1 != 0;
                final boolean _tmpTrimPicParam;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfTrimPicParam);
                _tmpTrimPicParam = _tmp_2 != 0;
                _item_1 = new ArticleBrief(_tmpId,_tmpUrl,_tmpTitle,_tmpTime,_tmpThumb,_tmpPercentage,_tmpName,_tmpColor,_tmpFeedId,_tmpResolveThumb,_tmpTrimPicParam,_tmpOpenBrowser);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }


    /**
     * Returns the highest article id stored for one feed, or null when the feed has no articles or
     * feedId is null. Feeds are not joined, so it works even for a feed missing from the feeds
     * table.
     */
    public Integer getMaxIdByFeed(String feedId) {
        final String _sql = "select max(id) from articles where feedId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (feedId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, feedId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            final Integer _result;
            if (_cursor.moveToFirst()) {
                // max over zero matching rows returns a single NULL, which becomes null instead of
                // 0, so callers can tell "no articles" from an id of 0.
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getInt(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same as getUnreadArticlesByFeeds without the unread filter; the placeholder count, argument
     * positions and empty-list behavior are identical.
     */
    public List<ArticleBrief> getArticlesByFeeds(int limit, int max, List<String> feedIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select  a.id,feedId, url, title, time, thumb, percentage, name, color, resolveThumb,openBrowser,trimPicParam from articles as a inner join feeds as f on a.feedId=f.id where f.id in (");
        final int _inputSize = feedIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // Only the closing text differs from the unread variant; LIMIT and OFFSET still take the
        // last two positions, size + 1 and size + 2.
        _stringBuilder.append(") order by  a.id desc limit ");
        _stringBuilder.append("?");
        _stringBuilder.append(" offset ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 2 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : feedIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        _argIndex = 1 + _inputSize;
        _statement.bindLong(_argIndex, limit);
        _argIndex = 2 + _inputSize;
        _statement.bindLong(_argIndex, max);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
            final int _cursorIndexOfPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "percentage");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfResolveThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "resolveThumb");
            final int _cursorIndexOfOpenBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "openBrowser");
            final int _cursorIndexOfTrimPicParam = CursorUtil.getColumnIndexOrThrow(_cursor, "trimPicParam");
            final List<ArticleBrief> _result = new ArrayList<ArticleBrief>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ArticleBrief _item_1;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpFeedId;
                _tmpFeedId = _cursor.getString(_cursorIndexOfFeedId);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final String _tmpThumb;
                _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
                final Float _tmpPercentage;
                if (_cursor.isNull(_cursorIndexOfPercentage)) {
                    _tmpPercentage = null;
                } else {
                    _tmpPercentage = _cursor.getFloat(_cursorIndexOfPercentage);
                }
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpColor;
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
                final boolean _tmpResolveThumb;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfResolveThumb);
                _tmpResolveThumb = _tmp != 0;
                final boolean _tmpOpenBrowser;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfOpenBrowser);
                _tmpOpenBrowser = _tmp_1 != 0;
                final boolean _tmpTrimPicParam;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfTrimPicParam);
                _tmpTrimPicParam = _tmp_2 != 0;
                _item_1 = new ArticleBrief(_tmpId,_tmpUrl,_tmpTitle,_tmpTime,_tmpThumb,_tmpPercentage,_tmpName,_tmpColor,_tmpFeedId,_tmpResolveThumb,_tmpTrimPicParam,_tmpOpenBrowser);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads one article with its full content and its feed's display data, or null when no article
     * has this url, when url is null, or when the article's feed is missing because of the inner
     * join.
     */
    public ArticleDetail getArticleByUrl(String url) {
        // desc and order are quoted with backticks because both are SQL keywords. With no ORDER
        // BY, if several rows share a url, which one "limit 1" returns is left to SQLite.
        final String _sql = "select  a.id,cover,showOriginLink, url,a.author,a.categories, title, feedId, time, content, thumb, percentage, color, icon,iconType, name, `desc`, `order`, resolveThumb, trimPicParam,openBrowser from articles as a inner join feeds as f on a.feedId=f.id where a.url=? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
            final int _cursorIndexOfShowOriginLink = CursorUtil.getColumnIndexOrThrow(_cursor, "showOriginLink");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
            final int _cursorIndexOfPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "percentage");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfIconType = CursorUtil.getColumnIndexOrThrow(_cursor, "iconType");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            // The cursor names these columns plainly as desc and order, so the lookups use the
            // bare words without backticks.
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfResolveThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "resolveThumb");
            final int _cursorIndexOfTrimPicParam = CursorUtil.getColumnIndexOrThrow(_cursor, "trimPicParam");
            final int _cursorIndexOfOpenBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "openBrowser");
            final ArticleDetail _result;
            // Only the first row is read; the SQL already limits the result to one row.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpCover;
                _tmpCover = _cursor.getString(_cursorIndexOfCover);
                final boolean _tmpShowOriginLink;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfShowOriginLink);
                // Stored as an integer; non-zero means true.
                _tmpShowOriginLink = _tmp != 0;
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpAuthor;
                _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                final String _tmpCategories;
                _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpFeedId;
                _tmpFeedId = _cursor.getString(_cursorIndexOfFeedId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                final String _tmpThumb;
                _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
                final Float _tmpPercentage;
                if (_cursor.isNull(_cursorIndexOfPercentage)) {
                    _tmpPercentage = null;
                } else {
                    _tmpPercentage = _cursor.getFloat(_cursorIndexOfPercentage);
                }
                final String _tmpColor;
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                final int _tmpIconType;
                // iconType is read as an int and order as a float, unlike the string and boolean
                // columns around them.
                _tmpIconType = _cursor.getInt(_cursorIndexOfIconType);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpDesc;
                _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                final float _tmpOrder;
                _tmpOrder = _cursor.getFloat(_cursorIndexOfOrder);
                final boolean _tmpResolveThumb;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfResolveThumb);
                _tmpResolveThumb = _tmp_1 != 0;
                final boolean _tmpTrimPicParam;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfTrimPicParam);
                _tmpTrimPicParam = _tmp_2 != 0;
                final boolean _tmpOpenBrowser;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfOpenBrowser);
                _tmpOpenBrowser = _tmp_3 != 0;
                // ArticleDetail's arguments follow an order unlike the select list, for example
                // feedId after title and cover near the end, so any change here has to be checked
                // against its constructor position by position.
                _result = new ArticleDetail(_tmpId,_tmpUrl,_tmpTitle,_tmpFeedId,_tmpTime,_tmpContent,_tmpThumb,_tmpAuthor,_tmpCategories,_tmpPercentage,_tmpColor,_tmpIcon,_tmpIconType,_tmpName,_tmpDesc,_tmpOrder,_tmpResolveThumb,_tmpTrimPicParam,_tmpCover,_tmpOpenBrowser,_tmpShowOriginLink);
            } else {
                // No matching row gives null, not an exception, so callers must check for it.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }


    /**
     * Returns a page of the whole read history across all feeds, most recently read first, with
     * limit as the page size and max as the OFFSET. For example, limit 10 and max 0 give the ten
     * latest reads.
     */
    public List<ArticleBrief> getReadArticles(int limit, int max) {
        // Read history means readTime is not NULL; clearReadTime empties it, and percentage plays
        // no part in this filter.
        final String _sql = "select a.id,feedId, url, title, time, thumb, percentage, name, color, resolveThumb,openBrowser,trimPicParam from articles as a inner join feeds as f on a.feedId=f.id where  a.readTime is not null order by a.readTime desc limit ? offset ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, limit);
        _argIndex = 2;
        // There is no feed argument, so the offset sits at position 2 instead of 3.
        _statement.bindLong(_argIndex, max);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
            final int _cursorIndexOfPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "percentage");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfResolveThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "resolveThumb");
            final int _cursorIndexOfOpenBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "openBrowser");
            final int _cursorIndexOfTrimPicParam = CursorUtil.getColumnIndexOrThrow(_cursor, "trimPicParam");
            final List<ArticleBrief> _result = new ArrayList<ArticleBrief>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ArticleBrief _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpFeedId;
                _tmpFeedId = _cursor.getString(_cursorIndexOfFeedId);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final String _tmpThumb;
                _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
                final Float _tmpPercentage;
                if (_cursor.isNull(_cursorIndexOfPercentage)) {
                    _tmpPercentage = null;
                } else {
                    _tmpPercentage = _cursor.getFloat(_cursorIndexOfPercentage);
                }
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpColor;
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
                final boolean _tmpResolveThumb;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfResolveThumb);
                _tmpResolveThumb = _tmp != 0;
                final boolean _tmpOpenBrowser;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfOpenBrowser);
                _tmpOpenBrowser = _tmp_1 != 0;
                final boolean _tmpTrimPicParam;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfTrimPicParam);
                _tmpTrimPicParam = _tmp_2 != 0;
                _item = new ArticleBrief(_tmpId,_tmpUrl,_tmpTitle,_tmpTime,_tmpThumb,_tmpPercentage,_tmpName,_tmpColor,_tmpFeedId,_tmpResolveThumb,_tmpTrimPicParam,_tmpOpenBrowser);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts one feed's articles whose id is strictly greater than max, with no join to feeds. For
     * example, ids 5, 6 and 7 with max 5 give 2, and a max at or above the highest id gives 0.
     */
    public int countArticlesAfter(String feedId, int max) {
        // The strict ">" leaves out the row whose id equals max itself, and a null feedId makes
        // "feedId=NULL" false, so the count is 0.
        final String _sql = "select count(*) from articles where feedId=?  and id > ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (feedId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, feedId);
        }
        _argIndex = 2;
        // max is bound as a long but compared with id in SQL, so any int value works, including
        // negative ones, which count every row of the feed.
        _statement.bindLong(_argIndex, max);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            final int _result;
            // count(*) always returns one row, so the 0 branch is only a guard; a feed with no
            // matching rows gives 0 through getInt.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
