package com.sellara.rolly.database;

import app.article.dao.ArchiveDao;
import app.article.dao.ClipDao;
import app.article.dao.ItemDao;
import app.article.dao.TagDao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.sellara.rolly.entity.Article;
import com.sellara.rolly.entity.BrowsHistory;
import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.entity.Group;

import org.jetbrains.annotations.NotNull;

/**
 * Version 4 must equal the last migration target in App and the version given to
 * RoomOpenHelper.Delegate in AppDb_Impl.
 */
@Database(entities = {Article.class, Feed.class, BrowsHistory.class, Group.class}, exportSchema = false, version = 4)
public abstract class AppDb extends RoomDatabase {
    @NotNull
    public abstract ItemDao articleDao();

    @NotNull
    public abstract TagDao feedDao();

    @NotNull
    public abstract ArchiveDao groupDao();

    @NotNull
    public abstract ClipDao browsHistoryDao();
}
