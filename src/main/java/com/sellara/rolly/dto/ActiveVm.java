/*
 * Immutable holder of three required strings, code, language and platform, each readable through
 * its field or a matching getter. The constructor checks them in that order and throws on the
 * first null, so a built instance never holds a null.
 */
package com.sellara.rolly.dto;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ActiveVm {
    @NotNull
    public final String code;
    @NotNull
    public final String language;
    @NotNull
    public final String platform;

    /**
     * A null argument throws NullPointerException before any field is assigned; if the check call
     * returns, throw null still raises one.
     */
    public ActiveVm(@NotNull String code, @NotNull String language, @NotNull String platform) {
        if (code == null) {
            Intrinsics.checkNotNullParameter(null, "code");
            throw null;
        }
        if (language == null) {
            Intrinsics.checkNotNullParameter(null, "language");
            throw null;
        }
        if (platform == null) {
            Intrinsics.checkNotNullParameter(null, "platform");
            throw null;
        }
        this.code = code;
        this.language = language;
        this.platform = platform;
    }

    @NotNull
    public final String getCode() {
        return this.code;
    }

    @NotNull
    public final String getLanguage() {
        return this.language;
    }

    @NotNull
    public final String getPlatform() {
        return this.platform;
    }
}
