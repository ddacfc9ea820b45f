/*
 * Internal event message: a string key naming what happened plus a varargs array of payload
 * objects. Keys are the string constants below, and receivers must match the exact string, so
 * Login is "login" and UserInfoChange is "user_info_change", not the constant's name. EditFeed and
 * GroupChanged are mutable statics, and the companion getters read their current value on each
 * call.
 */
package com.sellara.rolly.dto;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 内部事件集合
 */
public final class Event {
    @NotNull
    public final String key;
    @NotNull
    public final Object[] datas;
    public static final String AddFeed = "AddFeed";
    public static final String RemoveFeed = "RemoveFeed";
    /**
     * Not final, unlike most keys, so an assignment changes the key that getEditFeed returns and
     * that later events use.
     */
    @NotNull
    public static String EditFeed = "EditFeed";
    public static final String ThemeChanged = "ThemeChanged";
    @NotNull
    public static String GroupChanged = "GroupChanged";
    public static final String IconSwitch = "IconSwitch";
    public static final String SyncStart = "SyncStart";
    public static final String SyncEnd = "SyncEnd";
    public static final String Syncing = "Syncing";
    public static final String ReadNext = "ReadNext";
    public static final String ShowClearUpdateCount = "ShowClearUpdateCount";
    public static final String ProInfoChange = "ProInfoChange";
    public static final String ProExpired = "ProExpired";
    public static final String UserInfoChange = "user_info_change";
    public static final String ShowFeedDescChanged = "ShowFeedDescChanged";
    public static final String SubscribeChange = "SubscribeChange";
    public static final String OneFeedSyncEnd = "OneFeedSyncEnd";
    public static final String Login = "login";
    public static final String Logout = "Logout";
    public static final String HashChange = "HashChange";
    public static final String ColChanged = "ColChanged";
    public static final String ResortFeed = "ResortFeed";
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    /**
     * Both key and datas are required; an Event built with no extra arguments gets an empty array,
     * not null. The array is stored as passed.
     */
    public Event(@NotNull String key, @NotNull Object... datas) {
        if (key == null) {
            Intrinsics.checkNotNullParameter(null, "key");
            throw null;
        }
        if (datas == null) {
            Intrinsics.checkNotNullParameter(null, "datas");
            throw null;
        }

        this.key = key;
        this.datas = datas;
    }

    @NotNull
    public final String getKey() {
        return this.key;
    }

    @NotNull
    public final Object[] getDatas() {
        return this.datas;
    }

    @Nullable
    public final Object getData() {
        // Returns the first payload only; with an empty datas array this throws
        // ArrayIndexOutOfBoundsException instead of returning null.
        return this.datas[0];
    }

    public static final class Companion {
        @NotNull
        public final String getGroupChanged() {
            return GroupChanged;
        }

        @NotNull
        public final String getEditFeed() {
            return EditFeed;
        }

        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
