/*
 * Request data for creating a comment: the target articleId and required content, plus an id that
 * stays mutable after construction.
 */
package com.sellara.rolly.dto;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CommentCreateVm {
    public final int articleId;
    @NotNull
    public final String content;
    public long id;

    /**
     * content must not be null; articleId and id are taken without range checks.
     */
    public CommentCreateVm(int articleId, @NotNull String content, long id) {
        if (content == null) {
            Intrinsics.checkNotNullParameter(null, "content");
            throw null;
        }
        this.articleId = articleId;
        this.content = content;
        this.id = id;
    }

    // Applies the default value for the arguments flagged in mask
    public CommentCreateVm(int articleId, String content, long id, int mask, DefaultConstructorMarker marker) {
        // Bit 4 replaces id with 0L; for example mask 4 with id 42 stores 0, while mask 0 keeps
        // 42. Other bits have no effect.
        this(articleId, content, (mask & 4) != 0 ? 0L : id);
    }

    public final int getArticleId() {
        return this.articleId;
    }

    @NotNull
    public final String getContent() {
        return this.content;
    }

    public final long getId() {
        return this.id;
    }

    public final void setId(long id) {
        this.id = id;
    }
}
