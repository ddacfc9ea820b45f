package app.data.model;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serializable list entry for an article. Only progress, read and pinned can change after
 * construction.
 */
public final class ArticleBrief implements Serializable {

    public final int id;
    @NotNull
    public final String url;
    @NotNull
    public final String title;
    public final long timestamp;
    @Nullable
    public final String summary;
    @Nullable
    public Float progress;
    @NotNull
    public final String name;
    @Nullable
    public final String author;
    @NotNull
    public final String feedId;
    public final boolean starred;
    public boolean read;
    public boolean pinned;

    @Nullable
    public final Float getProgress() {
        return this.progress;
    }

    public final boolean isRead() {
        return this.read;
    }

    /**
     * url, title, name and feedId must be non-null. A null one ends construction with an exception
     * before any field is set.
     */
    public ArticleBrief(int id, @NotNull String url, @NotNull String title, long timestamp, @Nullable String summary, @Nullable Float progress, @NotNull String name, @Nullable String author, @NotNull String feedId, boolean starred, boolean read, boolean pinned) {
        super();
        if (url == null) {
            Intrinsics.checkNotNullParameter(null, "url");
            throw null;
        }
        if (title == null) {
            Intrinsics.checkNotNullParameter(null, "title");
            throw null;
        }
        if (name == null) {
            Intrinsics.checkNotNullParameter(null, "name");
            throw null;
        }
        if (feedId == null) {
            Intrinsics.checkNotNullParameter(null, "feedId");
            throw null;
        }
        this.id = id;
        this.url = url;
        this.title = title;
        this.timestamp = timestamp;
        this.summary = summary;
        this.progress = progress;
        this.name = name;
        this.author = author;
        this.feedId = feedId;
        this.starred = starred;
        this.read = read;
        this.pinned = pinned;
    }
}
