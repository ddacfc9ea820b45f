/*
 * List-item data for the logout entry, holding only a required click handler that receives the
 * clicked View.
 */
package com.sellara.rolly.dto;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * 登出按钮
 */
public final class ItemAccountLogoutPH {
    @NotNull
    public final Function1<View, Unit> onClick;

    @NotNull
    public final Function1<View, Unit> getOnClick() {
        return this.onClick;
    }

    public ItemAccountLogoutPH(@NotNull Function1<? super View, Unit> onClick) {
        if (onClick == null) {
            Intrinsics.checkNotNullParameter(null, "onClick");
            throw null;
        }
        // The cast from a handler of any View supertype to one taking View holds, because such a
        // handler accepts every View.
        this.onClick = (Function1<View, Unit>) onClick;
    }

}
