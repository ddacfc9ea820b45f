/*
 * Login outcome: a required JWT token string plus the feed and group lists that come with it, all
 * fixed after construction.
 */
package com.sellara.rolly.dto;

import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.entity.Group;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LoginResult {
    @NotNull
    public final String jwtToken;
    @NotNull
    public final List<Feed> feeds;
    @NotNull
    public final List<Group> groups;

    @NotNull
    public final String getJwtToken() {
        return this.jwtToken;
    }

    @NotNull
    public final List<Feed> getFeeds() {
        return this.feeds;
    }

    @NotNull
    public final List<Group> getGroups() {
        return this.groups;
    }

    /**
     * jwtToken, feeds and groups are checked in that order and the first null throws before any
     * assignment. The lists are kept by reference, so the getters return the very lists passed in.
     */
    public LoginResult(@NotNull String jwtToken, @NotNull List<Feed> feeds, @NotNull List<Group> groups) {
        if (jwtToken == null) {
            Intrinsics.checkNotNullParameter(null, "jwtToken");
            throw null;
        }
        if (feeds == null) {
            Intrinsics.checkNotNullParameter(null, "feeds");
            throw null;
        }
        if (groups == null) {
            Intrinsics.checkNotNullParameter(null, "groups");
            throw null;
        }
        this.jwtToken = jwtToken;
        this.feeds = feeds;
        this.groups = groups;
    }
}
