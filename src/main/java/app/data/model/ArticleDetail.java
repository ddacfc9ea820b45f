package app.data.model;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serializable article detail. summary, cover and pinned stay mutable; every other field is final.
 */
public final class ArticleDetail implements Serializable{
    @NotNull
    public final String url;
    @NotNull
    public final String title;
    @NotNull
    public final String feedId;
    public final long timestamp;
    @Nullable
    public String summary;
    @Nullable
    public final String author;
    @Nullable
    public final String imageUrl;
    @Nullable
    public String cover;
    @Nullable
    public final Float progress;
    @NotNull
    public final String name;
    public final boolean starred;
    @Nullable
    public final String note;
    public boolean pinned;

    @Nullable
    public final String getImageUrl() {
        return this.cover;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    /**
     * url, title, feedId and name must be non-null. Each is checked before any assignment, so a
     * null value throws and no object is built.
     */
    public ArticleDetail(int id, @NotNull String url, @NotNull String title, @NotNull String feedId, long timestamp, @Nullable String summary, @Nullable String author, @Nullable String imagePath, @Nullable String cover, @Nullable Float progress, @Nullable String style, @Nullable String html, int wordCount, @NotNull String name, @Nullable String js, float scroll, boolean read, boolean starred, @Nullable String note, boolean followUp, boolean pinned) {
        super();
        if (url == null) {
            Intrinsics.checkNotNullParameter(null, "url");
            throw null;
        }
        if (title == null) {
            Intrinsics.checkNotNullParameter(null, "title");
            throw null;
        }
        if (feedId == null) {
            Intrinsics.checkNotNullParameter(null, "feedId");
            throw null;
        }
        if (name == null) {
            Intrinsics.checkNotNullParameter(null, "name");
            throw null;
        }
        this.url = url;
        this.title = title;
        this.feedId = feedId;
        this.timestamp = timestamp;
        this.summary = summary;
        this.author = author;
        this.imageUrl = imagePath;
        this.cover = cover;
        this.progress = progress;
        this.name = name;
        this.starred = starred;
        this.note = note;
        this.pinned = pinned;
    }
}
