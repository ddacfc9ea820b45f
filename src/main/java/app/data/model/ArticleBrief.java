/*
 * Data holder for one article list entry. The constructor rejects null for four reference
 * parameters, copies all twelve arguments into fields, and two getters expose percentage and
 * trimPicParam.
 */
package app.data.model;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serializable list entry for an article. Only percentage, trimPicParam and openBrowser can change after
 * construction.
 */
public final class ArticleBrief implements Serializable {

    public final int id;
    @NotNull
    public final String url;
    @NotNull
    public final String title;
    public final long time;
    @Nullable
    public final String thumb;
    /**
     * Nullable boxed value; callers must check for null before unboxing it to a float, since
     * unboxing null throws.
     */
    @Nullable
    public Float percentage;
    @NotNull
    public final String name;
    @Nullable
    public final String color;
    @NotNull
    public final String feedId;
    public final boolean resolveThumb;
    public boolean trimPicParam;
    public boolean openBrowser;

    @Nullable
    public final Float getPercentage() {
        return this.percentage;
    }

    public final boolean isTrimPicParam() {
        return this.trimPicParam;
    }

    public ArticleBrief(int id, @NotNull String url, @NotNull String title, long time, @Nullable String thumb, @Nullable Float percentage, @NotNull String name, @Nullable String color, @NotNull String feedId, boolean resolveThumb, boolean trimPicParam, boolean openBrowser) {
        super();
        // url, title, name and feedId are checked in that order before any field is set.
        // Intrinsics.checkNotNullParameter throws an exception naming the parameter, so a null
        // never reaches a field.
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
        this.time = time;
        this.thumb = thumb;
        this.percentage = percentage;
        this.name = name;
        this.color = color;
        this.feedId = feedId;
        this.resolveThumb = resolveThumb;
        this.trimPicParam = trimPicParam;
        this.openBrowser = openBrowser;
    }
}
