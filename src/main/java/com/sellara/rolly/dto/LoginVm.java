/*
 * Mutable login request holding the user name, password and the client's feed and group lists,
 * each replaceable through its setter. Every field is non-null from construction on, because the
 * constructor and each setter reject null.
 */
package com.sellara.rolly.dto;

import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.entity.Group;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LoginVm {
    @NotNull
    public String name;
    @NotNull
    public String password;
    @NotNull
    public List<Feed> feeds;
    @NotNull
    public List<Group> groups;

    @NotNull
    public final String getName() {
        return this.name;
    }

    /**
     * Each setter throws on null before assigning, so a failed call leaves the previous value in
     * place.
     */
    public final void setName(@NotNull String name) {
        if (name == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.name = name;
    }

    @NotNull
    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(@NotNull String password) {
        if (password == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.password = password;
    }

    @NotNull
    public final List<Feed> getFeeds() {
        return this.feeds;
    }

    /**
     * The list is stored by reference, not copied; changes made to it afterwards show through
     * getFeeds.
     */
    public final void setFeeds(@NotNull List<Feed> feeds) {
        if (feeds == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.feeds = feeds;
    }

    @NotNull
    public final List<Group> getGroups() {
        return this.groups;
    }

    /**
     * Same null rule as the other setters; the groups list is likewise kept by reference.
     */
    public final void setGroups(@NotNull List<Group> groups) {
        if (groups == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.groups = groups;
    }

    /**
     * Arguments are checked in the order name, password, feeds, groups and the first null throws;
     * only null is rejected, with no length or content check.
     */
    public LoginVm(@NotNull String name, @NotNull String password, @NotNull List<Feed> feeds, @NotNull List<Group> groups) {
        if (name == null) {
            Intrinsics.checkNotNullParameter(null, "name");
            throw null;
        }
        if (password == null) {
            Intrinsics.checkNotNullParameter(null, "password");
            throw null;
        }
        if (feeds == null) {
            Intrinsics.checkNotNullParameter(null, "feeds");
            throw null;
        }
        if (groups == null) {
            Intrinsics.checkNotNullParameter(null, "groups");
            throw null;
        }
        this.name = name;
        this.password = password;
        this.feeds = feeds;
        this.groups = groups;
    }
}
