/*
 * Data holder for one article's full view. The constructor rejects null url, title, feedId and
 * name, copies its twenty-one arguments into fields, and seeds html from content. Two getters
 * expose thumb and name.
 */
package app.data.model;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serializable article detail. content, cover, openBrowser and html stay mutable; html starts as content; every other field is final.
 */
public final class ArticleDetail implements Serializable{
    public final int id;
    @NotNull
    public final String url;
    @NotNull
    public final String title;
    @NotNull
    public final String feedId;
    public final long time;
    /**
     * content and html are separate fields. Reassigning content later leaves html holding the
     * constructor's value, and the reverse also holds.
     */
    @Nullable
    public String content;
    @Nullable
    public final String thumb;
    @Nullable
    public final String author;
    @Nullable
    public final String categories;
    /**
     * percentage is final here, unlike ArticleBrief, where it can be reassigned.
     */
    @Nullable
    public final Float percentage;
    @Nullable
    public final String color;
    @Nullable
    public final String icon;
    public final int iconType;
    @NotNull
    public final String name;
    @Nullable
    public final String desc;
    public final float order;
    public final boolean resolveThumb;
    public final boolean trimPicParam;
    @Nullable
    public String cover;
    public boolean openBrowser;
    public final boolean showOriginLink;
    @Nullable
    public String html;

    /**
     * Returns thumb, not cover, so a cover set after construction does not change this value.
     */
    @Nullable
    public final String getImageUrl() {
        return this.thumb;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    public ArticleDetail(int id, @NotNull String url, @NotNull String title, @NotNull String feedId, long time, @Nullable String content, @Nullable String thumb, @Nullable String author, @Nullable String categories, @Nullable Float percentage, @Nullable String color, @Nullable String icon, int iconType, @NotNull String name, @Nullable String desc, float order, boolean resolveThumb, boolean trimPicParam, @Nullable String cover, boolean openBrowser, boolean showOriginLink) {
        super();
        // The checks run url, title, feedId, name before any assignment, so a failing check stops
        // construction before a single field is written.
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
        this.id = id;
        this.url = url;
        this.title = title;
        this.feedId = feedId;
        this.time = time;
        this.content = content;
        this.thumb = thumb;
        this.author = author;
        this.categories = categories;
        this.percentage = percentage;
        this.color = color;
        this.icon = icon;
        this.iconType = iconType;
        this.name = name;
        this.desc = desc;
        this.order = order;
        this.resolveThumb = resolveThumb;
        this.trimPicParam = trimPicParam;
        this.cover = cover;
        this.openBrowser = openBrowser;
        this.showOriginLink = showOriginLink;
        // html takes the same reference as content, so both are null when content is null.
        this.html = content;
    }
}
