/*
 * Wraps one integer result code; isSuccess compares it with Code.Success, and the companion's
 * fail() builds an instance holding Code.Fail.
 */
package com.sellara.rolly.dto;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class CodeResult {
    public final int code;

    /**
     * Any code other than Code.Success, NeedLogin included, counts as failure.
     */
    public final boolean isSuccess() {
        return this.code == Code.Success;
    }

    public final int getCode() {
        return this.code;
    }

    /**
     * Any int is accepted; no check ties it to the constants in Code.
     */
    public CodeResult(int code) {
        this.code = code;
    }

    /**
     * Single shared companion, so callers write CodeResult.Companion.fail() for a failed result.
     */
    public static final CodeResult.Companion Companion = new CodeResult.Companion((DefaultConstructorMarker)null);

    public static final class Companion {
        @NotNull
        public final CodeResult fail() {
            return new CodeResult(Code.Fail);
        }

        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
