package com.sellara.rolly.dto.x;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Page numbers start at 1. The no-argument form gives size 20 and index 1.
 */
public final class Page {
    public final int index;
    public final int size;

    public final int getIndex() {
        return this.index;
    }

    /**
     * Example: with size 20, index 1 gives offset 0 and index 3 gives 40. The step is the page
     * size.
     */
    public final int getOffset() {
        return (this.index - 1) * this.size;
    }

    public final int getSize() {
        return this.size;
    }

    /**
     * Argument order is size first, then index.
     */
    public Page(int size, int index) {
        this.size = size;
        this.index = index;
    }

    // Uses size 20 and index 1 for the parameters flagged in mask.
    public Page(int size, int index, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 20 : size, (mask & 2) != 0 ? 1 : index);
    }

    public Page() {
        // Mask 3 sets both bits, so size 20 and index 1 both apply.
        this(0, 0, 3, (DefaultConstructorMarker)null);
    }
}
