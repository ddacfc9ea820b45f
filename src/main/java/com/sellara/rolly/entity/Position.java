/*
 * Holds a mutable string key, an int position and an only-unread flag in memory; it has no Room
 * annotations, so it maps to no table by itself.
 */
package com.sellara.rolly.entity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class Position {
    @NotNull
    public String key;
    public int position;
    public boolean isOnlyUnread;

    @NotNull
    public final String getKey() {
        return this.key;
    }

    public final void setKey(@NotNull String key) {
        Intrinsics.checkParameterIsNotNull(key, "<set-?>");
        this.key = key;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * The getter keeps the is prefix while the setter drops it, so bean-style tools see a property
     * named onlyUnread.
     */
    public final boolean isOnlyUnread() {
        return this.isOnlyUnread;
    }

    public final void setOnlyUnread(boolean isOnlyUnread) {
        this.isOnlyUnread = isOnlyUnread;
    }

    public Position(@NotNull String key, int position, boolean isOnlyUnread) {
        super();
        Intrinsics.checkParameterIsNotNull(key, "key");
        this.key = key;
        this.position = position;
        this.isOnlyUnread = isOnlyUnread;
    }
}
