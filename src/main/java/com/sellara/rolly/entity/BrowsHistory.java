/*
 * Stores one row per feed in browsHistories, keyed by feedId and holding an int articleId; a
 * second row for the same feedId conflicts with the first under the primary key.
 */
package com.sellara.rolly.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Entity(
        tableName = "browsHistories"
)
public final class BrowsHistory {
    @PrimaryKey
    @NotNull
    public final String feedId;
    public final int articleId;

    @NotNull
    public final String getFeedId() {
        return this.feedId;
    }

    public final int getArticleId() {
        return this.articleId;
    }

    public BrowsHistory(@NotNull String feedId, int articleId) {
        super();
        Intrinsics.checkParameterIsNotNull(feedId, "feedId");
        this.feedId = feedId;
        this.articleId = articleId;
    }
}
