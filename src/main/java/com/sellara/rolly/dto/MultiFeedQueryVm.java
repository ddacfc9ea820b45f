/*
 * Query holding a list of feed ids and an article id. The no-argument constructor leaves feedIds
 * unset and articleId at 0, so setFeedIds must run before getFeedIds, which throws on an unset
 * list; the two-argument constructor sets both at once.
 */
package com.sellara.rolly.dto;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class MultiFeedQueryVm {
    @NotNull
    public List<Integer> feedIds;
    public int articleId;

    public MultiFeedQueryVm() {
    }

    @NotNull
    public final List<Integer> getFeedIds() {
        List<Integer> feedIds = this.feedIds;
        // An unset list fails here instead of returning null. If the check returns, throw null still
        // raises a NullPointerException.
        if (feedIds == null) {
            Intrinsics.throwUninitializedPropertyAccessException("feedIds");
            throw null;
        }

        return feedIds;
    }

    public final void setFeedIds(@NotNull List<Integer> feedIds) {
        if (feedIds == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.feedIds = feedIds;
    }

    public final int getArticleId() {
        return this.articleId;
    }

    public final void setArticleId(int articleId) {
        this.articleId = articleId;
    }


    /**
     * Rejects a null list; articleId takes any int.
     */
    public MultiFeedQueryVm(@NotNull List<Integer> feedIds, int articleId) {
        if (feedIds == null) {
            Intrinsics.checkNotNullParameter(null, "feedIds");
            throw null;
        }

        this.feedIds = feedIds;
        this.articleId = articleId;
    }

    // Applies the default value for the arguments flagged in mask
    public MultiFeedQueryVm(List feedIds, int articleId, int mask, DefaultConstructorMarker marker) {
        // Bit 2 replaces articleId with 0; for example mask 2 with articleId 7 stores 0, while
        // mask 0 keeps 7. feedIds still goes through the null check.
        this(feedIds, (mask & 2) != 0 ? 0 : articleId);
    }
}
