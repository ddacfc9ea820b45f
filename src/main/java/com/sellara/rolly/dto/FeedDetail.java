/*
 * Immutable description of one feed with required id, name, updateTime and url, and optional
 * color, logo, note, description and pressId. Optional values stay null when absent; pressId is a
 * boxed Long so its absence is null, kept apart from 0.
 */
package com.sellara.rolly.dto;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FeedDetail {
    public final int id;
    @Nullable
    public final String color;
    @Nullable
    public final String logo;
    @NotNull
    public final String name;
    @Nullable
    public final String note;
    /**
     * The Date is stored and returned by reference, so a caller that mutates it changes this
     * feed's updateTime too.
     */
    @NotNull
    public final Date updateTime;
    @Nullable
    public final String description;
    @Nullable
    public final Long pressId;
    @NotNull
    public final String url;

    public final int getId() {
        return this.id;
    }

    @Nullable
    public final String getColor() {
        return this.color;
    }

    @Nullable
    public final String getLogo() {
        return this.logo;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    @Nullable
    public final String getNote() {
        return this.note;
    }

    @NotNull
    public final Date getUpdateTime() {
        return this.updateTime;
    }

    @Nullable
    public final String getDescription() {
        return this.description;
    }

    @Nullable
    public final Long getPressId() {
        return this.pressId;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    /**
     * Only name, updateTime and url are null-checked, in that order; the first null throws before
     * any field is set. id is a primitive int and cannot be null.
     */
    public FeedDetail(int id, @Nullable String color, @Nullable String logo, @NotNull String name, @Nullable String note, @NotNull Date updateTime, @Nullable String description, @Nullable Long pressId, @NotNull String url) {
        if (name == null) {
            Intrinsics.checkNotNullParameter(null, "name");
            throw null;
        }
        if (updateTime == null) {
            Intrinsics.checkNotNullParameter(null, "updateTime");
            throw null;
        }
        if (url == null) {
            Intrinsics.checkNotNullParameter(null, "url");
            throw null;
        }
        this.id = id;
        this.color = color;
        this.logo = logo;
        this.name = name;
        this.note = note;
        this.updateTime = updateTime;
        this.description = description;
        this.pressId = pressId;
        this.url = url;
    }
}
