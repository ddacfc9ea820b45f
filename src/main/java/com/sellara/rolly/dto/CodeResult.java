package com.sellara.rolly.dto;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class CodeResult {
    public final int code;

    /**
     * Compares with the literal 1, the value of Code.Success. Any other code, NeedLogin included,
     * counts as failure.
     */
    public final boolean isSuccess() {
        return this.code == 1;
    }

    public final int getCode() {
        return this.code;
    }

    public CodeResult(int code) {
        this.code = code;
    }

    public static final CodeResult.Companion Companion = new CodeResult.Companion((DefaultConstructorMarker)null);

    public static final class Companion {
        @NotNull
        public final CodeResult fail() {
            // Uses 0, the value of Code.Fail.
            return new CodeResult(0);
        }

        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
