/*
 * Pairs a result code with an optional hash string; isSuccess is true only for Code.Success, and
 * hash may be null whatever the code.
 */
package com.sellara.rolly.dto;

import org.jetbrains.annotations.Nullable;

public final class HashResult {
    public final int code;
    @Nullable
    public final String hash;

    public final boolean isSuccess() {
        return this.code == Code.Success;
    }

    public final int getCode() {
        return this.code;
    }

    @Nullable
    public final String getHash() {
        return this.hash;
    }

    public HashResult(int code, @Nullable String hash) {
        this.code = code;
        this.hash = hash;
    }

}
