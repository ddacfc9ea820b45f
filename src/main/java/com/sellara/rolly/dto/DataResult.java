/*
 * Generic result carrying an int code and an optional payload; the companion builds the three
 * common cases, success with data, plain failure and need-login failure, the last two with null
 * data.
 */
package com.sellara.rolly.dto;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DataResult<E> {
    public final int code;
    @Nullable
    public final E data;

    /**
     * Only Code.Success is success, so Fail and NeedLogin both return false; callers tell them
     * apart through getCode.
     */
    public final boolean isSuccess() {
        return this.code == Code.Success;
    }

    public final int getCode() {
        return this.code;
    }

    @Nullable
    public final E getData() {
        return this.data;
    }

    /**
     * No check links code to data, so a failed result may still carry data and a successful one
     * may carry null.
     */
    public DataResult(int code, @Nullable E data) {
        this.code = code;
        this.data = data;
    }

    public static final DataResult.Companion Companion = new DataResult.Companion((DefaultConstructorMarker)null);

    public static final class Companion {

        @NotNull
        public final <E> DataResult<E> success(E data) {
            // data is stored as passed, null included.
            return new DataResult<>(Code.Success, data);
        }

        @NotNull
        public final <E> DataResult<E> fail() {
            return new DataResult<>(Code.Fail, null);
        }

        @NotNull
        public final <E> DataResult<E> failNeedLogin() {
            return new DataResult<>(Code.NeedLogin, null);
        }

        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
