/*
 * Data for one account list row: a required name, an optional drawable resource id for the icon,
 * an optional supplier of extra text and an optional click handler.
 */
package com.sellara.rolly.dto;

import android.view.View;

import androidx.annotation.DrawableRes;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ItemAccountPH {
    @NotNull
    public final String name;
    @DrawableRes
    @Nullable
    public final Integer icon;
    /**
     * Held as a function returning a String, so its text is produced each time it is invoked
     * rather than fixed here.
     */
    @Nullable
    public final Function0<String> getExtra;
    @Nullable
    public final Function1<View, Unit> onClick;

    @NotNull
    public final String getName() {
        return this.name;
    }

    @Nullable
    public final Integer getIcon() {
        return this.icon;
    }

    @Nullable
    public final Function0<String> getGetExtra() {
        return this.getExtra;
    }

    @Nullable
    public final Function1<View, Unit> getOnClick() {
        return this.onClick;
    }

    // Applies default values for the arguments flagged in mask
    public ItemAccountPH(String name, Integer icon, Function0 getExtra, Function1 onClick, int mask, DefaultConstructorMarker marker) {
        // Bit 4 clears getExtra and bit 8 clears onClick; icon is passed through whatever the
        // mask, so mask 12 keeps icon and nulls both functions.
        this(name, icon, (mask & 4) != 0 ? null : getExtra, (mask & 8) != 0 ? null : onClick);
    }

    /**
     * Only name is null-checked; icon, getExtra and onClick may all be null.
     */
    public ItemAccountPH(@NotNull String name, @DrawableRes @Nullable Integer icon, @Nullable Function0<String> getExtra, @Nullable Function1<? super View, Unit> onClick) {
        if (name == null) {
            Intrinsics.checkNotNullParameter(null, "name");
            throw null;
        }
        this.name = name;
        this.icon = icon;
        this.getExtra = getExtra;
        this.onClick = (Function1<View, Unit>) onClick;
    }
}
