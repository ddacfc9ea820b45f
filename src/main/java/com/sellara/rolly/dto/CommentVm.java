/*
 * Display model for one comment: author identity, content and ids are fixed at construction, while
 * createTimeString, likeCount and like can change later through setters. Two derived getters fill
 * gaps in the data: getAvatarOrDefault substitutes a default image URL for a missing avatar, and
 * getDisplayName prefers nickName over userName.
 */
package com.sellara.rolly.dto;

import app.ui.helper.ApiClient;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommentVm {
    /**
     * Mutable so the time text can be replaced after construction; the setter still rejects null.
     */
    @NotNull
    public String createTimeString;
    public final long id;
    public final long userId;
    @NotNull
    public final String userName;
    @Nullable
    public final String nickName;
    @Nullable
    public final String avatar;
    @NotNull
    public final String content;
    /**
     * likeCount and like are set independently; nothing here keeps the count in step with the like
     * flag.
     */
    public int likeCount;
    public boolean like;

    @Nullable
    public final String getAvatar() {
        return this.avatar;
    }

    @NotNull
    public final String getAvatarOrDefault() {
        // A null avatar yields ApiClient.BASE_URL followed by the default small-avatar path; any
        // non-null avatar is returned unchanged.
        return this.avatar == null ? ApiClient.BASE_URL + "/images/default_avatar_small.jpg" : this.avatar;
    }

    @NotNull
    public final String getContent() {
        return this.content;
    }

    @NotNull
    public final String getCreateTimeString() {
        return this.createTimeString;
    }

    @NotNull
    public final String getDisplayName() {
        // Only null triggers the fallback: a null nickName returns userName, any other nickName is
        // returned as is.
        return this.nickName == null ? this.userName : this.nickName;
    }

    public final long getId() {
        return this.id;
    }

    public final boolean getLike() {
        return this.like;
    }

    public final int getLikeCount() {
        return this.likeCount;
    }

    @Nullable
    public final String getNickName() {
        return this.nickName;
    }

    public final long getUserId() {
        return this.userId;
    }

    @NotNull
    public final String getUserName() {
        return this.userName;
    }

    public final void setCreateTimeString(@NotNull String createTimeString) {
        if (createTimeString == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.createTimeString = createTimeString;
    }

    public final void setLike(boolean like) {
        this.like = like;
    }

    public final void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * userName, createTimeString and content are checked in that order and the first null throws;
     * avatar and nickName may be null.
     */
    public CommentVm(long id, long userId, @NotNull String userName, @NotNull String createTimeString, int likeCount, @Nullable String avatar, @NotNull String content, boolean like, @Nullable String nickName) {
        if (userName == null) {
            Intrinsics.checkNotNullParameter(null, "userName");
            throw null;
        }
        if (createTimeString == null) {
            Intrinsics.checkNotNullParameter(null, "createTimeString");
            throw null;
        }
        if (content == null) {
            Intrinsics.checkNotNullParameter(null, "content");
            throw null;
        }
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.createTimeString = createTimeString;
        this.likeCount = likeCount;
        this.avatar = avatar;
        this.content = content;
        this.like = like;
        this.nickName = nickName;
    }
}
