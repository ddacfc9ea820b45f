package com.sellara.rolly.dto;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.Nullable;

public final class HashDataResult<E> {
    public final int code;
    @Nullable
    public final E data;
    @Nullable
    public final String hash;

    public final int getCode() {
        return this.code;
    }

    @Nullable
    public final E getData() {
        return this.data;
    }

    @Nullable
    public final String getHash() {
        return this.hash;
    }

    /**
     * Only Code.Success counts as success. data and hash may both be null either way.
     */
    public final boolean getSucceeded() {
        return this.code == Code.Success;
    }

    // Applies default values for the arguments flagged in mask
    public HashDataResult(int code, Object data, String hash, int mask, DefaultConstructorMarker marker) {
        // Bit 2 defaults data and bit 4 defaults hash, so mask 6 gives both null. code is always
        // taken as passed.
        this(code, (E) ((mask & 2) != 0 ? null : data), (mask & 4) != 0 ? null : hash);
    }

    public HashDataResult(int code, @Nullable E data, @Nullable String hash) {
        this.code = code;
        this.data = data;
        this.hash = hash;
    }

}
