package com.sellara.rolly.dto;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Generic result envelope. isSuccess looks only at code, so a successful result can still carry
 * null data.
 */
public final class DataResult<E> {
    public final int code;
    @Nullable
    public final E data;

    public final boolean isSuccess() {
        return this.code == 1;
    }

    public final int getCode() {
        return this.code;
    }

    @Nullable
    public final E getData() {
        return this.data;
    }

    public DataResult(int code, @Nullable E data) {
        this.code = code;
        this.data = data;
    }

    public static final DataResult.Companion Companion = new DataResult.Companion((DefaultConstructorMarker)null);

    public static final class Companion {

        @NotNull
        public final <E> DataResult<E> success(E data) {
            // Always uses code 1. data is stored as passed, null included.
            return new DataResult<>(1, data);
        }

        @NotNull
        public final <E> DataResult<E> fail() {
            return new DataResult<>(0, null);
        }

        @NotNull
        public final <E> DataResult<E> failNeedLogin() {
            // The only factory that takes its code from Code; the others use the literals 0 and 1.
            return new DataResult<>(Code.NeedLogin, null);
        }

        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
