package com.sellara.rolly.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The index on time is not unique, so many articles may share a timestamp; the index on url is
 * unique, so SQLite refuses a second row with an existing url unless the insert's conflict
 * strategy says otherwise.
 */
@Entity(
        tableName = "articles",
        indices = {@Index(value = {"time"}, unique = false, name = "time"), @Index(value = {"url"}, unique = true, name = "url")}
)
public final class Article implements Serializable {
    // With autoGenerate, Room treats an id of 0 as unset and lets SQLite assign the next key on
    // insert, so pass 0 for a new article to get a fresh key.
    @PrimaryKey(autoGenerate = true)
    public final int id;
    // Mutable although it carries the unique index, so changing it and then updating the row can
    // collide with another article's url.
    @NotNull
    public String url;
    @NotNull
    public final String title;
    @NotNull
    public final String feedId;
    public final long time;
    @Nullable
    public String content;
    @Nullable
    public String thumb;
    // Boxed Float and Long so these columns can hold SQL NULL, which a primitive field could not
    // represent.
    @Nullable
    public Float percentage;
    @Nullable
    public Long readTime;
    @Nullable
    public String author;
    @Nullable
    public String categories;
    @Nullable
    public String cover;

    public final int getId() {
        return this.id;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(@NotNull String url) {
        Intrinsics.checkParameterIsNotNull(url, "<set-?>");
        this.url = url;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    @NotNull
    public final String getFeedId() {
        return this.feedId;
    }

    public final long getTime() {
        return this.time;
    }

    @Nullable
    public final String getContent() {
        return this.content;
    }

    public final void setContent(@Nullable String content) {
        this.content = content;
    }

    @Nullable
    public final String getThumb() {
        return this.thumb;
    }

    public final void setThumb(@Nullable String thumb) {
        this.thumb = thumb;
    }

    @Nullable
    public final Float getPercentage() {
        return this.percentage;
    }

    public final void setPercentage(@Nullable Float percentage) {
        this.percentage = percentage;
    }

    @Nullable
    public final Long getReadTime() {
        return this.readTime;
    }

    public final void setReadTime(@Nullable Long readTime) {
        this.readTime = readTime;
    }

    @Nullable
    public final String getAuthor() {
        return this.author;
    }

    public final void setAuthor(@Nullable String author) {
        this.author = author;
    }

    @Nullable
    public final String getCategories() {
        return this.categories;
    }

    public final void setCategories(@Nullable String categories) {
        this.categories = categories;
    }

    @Nullable
    public final String getCover() {
        return this.cover;
    }

    public final void setCover(@Nullable String cover) {
        this.cover = cover;
    }

    public Article(int id, @NotNull String url, @NotNull String title, @NotNull String feedId, long time, @Nullable String content, @Nullable String thumb, @Nullable Float percentage, @Nullable Long readTime, @Nullable String author, @Nullable String categories, @Nullable String cover) {
        super();
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(feedId, "feedId");
        this.id = id;
        this.url = url;
        this.title = title;
        this.feedId = feedId;
        this.time = time;
        this.content = content;
        this.thumb = thumb;
        this.percentage = percentage;
        this.readTime = readTime;
        this.author = author;
        this.categories = categories;
        this.cover = cover;
    }

    // Uses null for each optional parameter flagged in mask.
    public Article(int id, String url, String title, String feedId, long time, String content, String thumb, Float percentage, Long readTime, String author, String categories, String cover, int mask, DefaultConstructorMarker marker) {
        // Bits 32 to 2048 cover the sixth through twelfth parameters, from content to cover. For
        // example, mask 96 (32 plus 64) nulls content and thumb, and percentage onward pass
        // through unchanged. The first five arguments have no bit and reach the null checks as
        // given.
        this(id, url, title, feedId, time,
                (mask & 32) != 0 ? null : content,
                (mask & 64) != 0 ? null : thumb,
                (mask & 128) != 0 ? null : percentage,
                (mask & 256) != 0 ? null : readTime,
                (mask & 512) != 0 ? null : author,
                (mask & 1024) != 0 ? null : categories,
                (mask & 2048) != 0 ? null : cover);
    }
}
