/*
 * Holds a possibly null list of items together with a required Page; getCount reports zero when
 * the list is null.
 */
package com.sellara.rolly.dto.x;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PagedResultX<E> {
    @Nullable
    public final ArrayList<E> data;
    @NotNull
    public final Page page;

    /**
     * An empty list and a null list both give 0, so the count alone cannot tell them apart.
     */
    public final int getCount() {
        return this.data == null ? 0 : this.data.size();
    }

    @Nullable
    public final ArrayList<E> getData() {
        return this.data;
    }

    @NotNull
    public final Page getPage() {
        return this.page;
    }

    public PagedResultX(@Nullable ArrayList<E> data, @NotNull Page page) {
        super();
        Intrinsics.checkParameterIsNotNull(page, "page");
        this.data = data;
        this.page = page;
    }
}
