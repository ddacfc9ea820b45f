/*
 * Describes a feed row in the feeds table, keyed by a caller-supplied string id, with display
 * fields (color, icon type, icon, name, desc), ordering fields and several boolean options. Every
 * stored field can change through a setter, and setId, setColor and setName reject null just as
 * the main constructor does. The count field lives only in memory, and the mask constructor
 * supplies defaults for the optional trailing parameters.
 */
package com.sellara.rolly.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Entity(
        tableName = "feeds"
)
public final class Feed implements Serializable {
    @PrimaryKey
    @NotNull
    public String id;
    @NotNull
    public String color;
    /**
     * A plain int with no range check here; IconType declares 0, 1 and 2 as named codes of the
     * same type.
     */
    public int iconType;
    @Nullable
    public String icon;
    @NotNull
    public String name;
    @Nullable
    public String desc;
    public int order;
    public boolean resolveThumb;
    public boolean trimPicParam;
    public boolean openBrowser;
    public boolean showOriginLink;
    /**
     * Boxed so the column can be NULL; the mask constructor's default for it is null, whereas the
     * primitive orderInGroup defaults to 0.
     */
    @Nullable
    public Integer groupId;
    public int orderInGroup;
    public boolean optimize;
    public boolean trimHash;
    /**
     * Room skips this field, so it is never read from or written to the table; it starts at 0
     * after construction and only setCount changes it.
     */
    @Ignore
    public int count;

    @NotNull
    public final String getId() {
        return this.id;
    }

    public final void setId(@NotNull String id) {
        Intrinsics.checkParameterIsNotNull(id, "<set-?>");
        this.id = id;
    }

    @NotNull
    public final String getColor() {
        return this.color;
    }

    public final void setColor(@NotNull String color) {
        Intrinsics.checkParameterIsNotNull(color, "<set-?>");
        this.color = color;
    }

    public final int getIconType() {
        return this.iconType;
    }

    public final void setIconType(int iconType) {
        this.iconType = iconType;
    }

    @Nullable
    public final String getIcon() {
        return this.icon;
    }

    public final void setIcon(@Nullable String icon) {
        this.icon = icon;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final void setName(@NotNull String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }

    @Nullable
    public final String getDesc() {
        return this.desc;
    }

    public final void setDesc(@Nullable String desc) {
        this.desc = desc;
    }

    public final int getOrder() {
        return this.order;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final boolean getResolveThumb() {
        return this.resolveThumb;
    }

    public final void setResolveThumb(boolean resolveThumb) {
        this.resolveThumb = resolveThumb;
    }

    public final boolean getTrimPicParam() {
        return this.trimPicParam;
    }

    public final void setTrimPicParam(boolean trimPicParam) {
        this.trimPicParam = trimPicParam;
    }

    public final boolean getOpenBrowser() {
        return this.openBrowser;
    }

    public final void setOpenBrowser(boolean openBrowser) {
        this.openBrowser = openBrowser;
    }

    public final boolean getShowOriginLink() {
        return this.showOriginLink;
    }

    public final void setShowOriginLink(boolean showOriginLink) {
        this.showOriginLink = showOriginLink;
    }

    @Nullable
    public final Integer getGroupId() {
        return this.groupId;
    }

    public final void setGroupId(@Nullable Integer groupId) {
        this.groupId = groupId;
    }

    public final int getOrderInGroup() {
        return this.orderInGroup;
    }

    public final void setOrderInGroup(int orderInGroup) {
        this.orderInGroup = orderInGroup;
    }

    public final boolean getOptimize() {
        return this.optimize;
    }

    public final void setOptimize(boolean optimize) {
        this.optimize = optimize;
    }

    public final boolean getTrimHash() {
        return this.trimHash;
    }

    public final void setTrimHash(boolean trimHash) {
        this.trimHash = trimHash;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * Throws at once on a null id, color or name, before any field is set, so a half-built Feed is
     * never returned.
     */
    public Feed(@NotNull String id, @NotNull String color, int iconType, @Nullable String icon, @NotNull String name, @Nullable String desc, int order, boolean resolveThumb, boolean trimPicParam, boolean openBrowser, boolean showOriginLink, @Nullable Integer groupId, int orderInGroup, boolean optimize, boolean trimHash) {
        super();
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(color, "color");
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.id = id;
        this.color = color;
        this.iconType = iconType;
        this.icon = icon;
        this.name = name;
        this.desc = desc;
        this.order = order;
        this.resolveThumb = resolveThumb;
        this.trimPicParam = trimPicParam;
        this.openBrowser = openBrowser;
        this.showOriginLink = showOriginLink;
        this.groupId = groupId;
        this.orderInGroup = orderInGroup;
        this.optimize = optimize;
        this.trimHash = trimHash;
    }

    // Uses the default value for each optional parameter flagged in mask.
    public Feed(String id, String color, int iconType, String icon, String name, String desc, int order, boolean resolveThumb, boolean trimPicParam, boolean openBrowser, boolean showOriginLink, Integer groupId, int orderInGroup, boolean optimize, boolean trimHash, int mask, DefaultConstructorMarker marker) {
        // Bits run from 32 for desc to 16384 for trimHash; id, color, iconType, icon and name have
        // no bit and always pass through. Only resolveThumb and optimize default to true. For
        // example, mask 8320 (128 plus 8192) forces both to true whatever was passed and leaves
        // the other options as given.
        this(id, color, iconType, icon, name,
                (mask & 32) != 0 ? null : desc,
                (mask & 64) != 0 ? 0 : order,
                (mask & 128) != 0 ? true : resolveThumb,
                (mask & 256) != 0 ? false : trimPicParam,
                (mask & 512) != 0 ? false : openBrowser,
                (mask & 1024) != 0 ? false : showOriginLink,
                (mask & 2048) != 0 ? null : groupId,
                (mask & 4096) != 0 ? 0 : orderInGroup,
                (mask & 8192) != 0 ? true : optimize,
                (mask & 16384) != 0 ? false : trimHash);
    }
}
