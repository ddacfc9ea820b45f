/*
 * Data for one user-info list row with a required name and an optional icon resource id,
 * extra-text supplier and click handler, all fixed after construction.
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

public final class ItemUserInfoPH {
    @NotNull
    public final String name;
    @DrawableRes
    @Nullable
    public final Integer icon;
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
    public ItemUserInfoPH(String name, Integer icon, Function0 getExtra, Function1 onClick, int mask, DefaultConstructorMarker marker) {
        // Bits 2, 4 and 8 clear icon, getExtra and onClick respectively; for example mask 6 nulls
        // icon and getExtra but keeps onClick, and name is always passed through.
        this(name, (mask & 2) != 0 ? null : icon, (mask & 4) != 0 ? null : getExtra, (mask & 8) != 0 ? null : onClick);
    }

    /**
     * Only name throws on null; the onClick cast to Function1<View, Unit> holds since a handler
     * accepting a View supertype accepts any View.
     */
    public ItemUserInfoPH(@NotNull String name, @DrawableRes @Nullable Integer icon, @Nullable Function0<String> getExtra, @Nullable Function1<? super View, Unit> onClick) {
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
