/*
 * Pairs a list of feeds with a list of groups, both required and kept as the lists passed in.
 */
package com.sellara.rolly.dto;

import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.entity.Group;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class FeedGroups {
    @NotNull
    public final List<Feed> feeds;
    @NotNull
    public final List<Group> groups;

    @NotNull
    public final List<Feed> getFeeds() {
        return this.feeds;
    }

    @NotNull
    public final List<Group> getGroups() {
        return this.groups;
    }

    /**
     * feeds is checked before groups and the first null throws. Empty lists pass, and since the
     * references are kept, later changes to those lists show through the getters.
     */
    public FeedGroups(@NotNull List<Feed> feeds, @NotNull List<Group> groups) {
        if (feeds == null) {
            Intrinsics.checkNotNullParameter(null, "feeds");
            throw null;
        }
        if (groups == null) {
            Intrinsics.checkNotNullParameter(null, "groups");
            throw null;
        }
        this.feeds = feeds;
        this.groups = groups;
    }
}
