/*
 * Declares the Room database over four entity tables at schema version 4 and exposes one DAO per
 * table. App builds it with the three migrations that lead from version 1 up to this version.
 */
package com.sellara.rolly.database;

import app.article.dao.ArticleDao;
import app.article.dao.BrowsHistoryDao;
import app.article.dao.FeedDao;
import app.article.dao.GroupDao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.sellara.rolly.entity.Article;
import com.sellara.rolly.entity.BrowsHistory;
import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.entity.Group;

import org.jetbrains.annotations.NotNull;

/**
 * Changing version needs a matching Migration in App's builder, or opening an older file fails.
 */
@Database(entities = {Article.class, Feed.class, BrowsHistory.class, Group.class}, exportSchema = false, version = 4)
public abstract class AppDb extends RoomDatabase {
    @NotNull
    public abstract ArticleDao articleDao();

    @NotNull
    public abstract FeedDao feedDao();

    @NotNull
    public abstract GroupDao groupDao();

    @NotNull
    public abstract BrowsHistoryDao browsHistoryDao();
}
