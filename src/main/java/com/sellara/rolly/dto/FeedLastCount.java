/*
 * Associates a feed, identified by a string id, with a count.
 */
package com.sellara.rolly.dto;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class FeedLastCount {
    @NotNull
    public final String feedId;
    public final int count;

    @NotNull
    public final String getFeedId() {
        return this.feedId;
    }

    public final int getCount() {
        return this.count;
    }

    /**
     * feedId must not be null; count takes any int, negative included, with no range check.
     */
    public FeedLastCount(@NotNull String feedId, int count) {
        if (feedId == null) {
            Intrinsics.checkNotNullParameter(null, "feedId");
            throw null;
        }
        this.feedId = feedId;
        this.count = count;
    }
}
