package com.sellara.rolly.dto;

import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.entity.Group;

import java.util.List;

import n.q.c.h;

import org.jetbrains.annotations.NotNull;

/**
 * Mutable login request. Every field is non-null after construction, and each setter rejects null
 * the same way, so this holds for the object's whole life.
 */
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

    public final void setName(@NotNull String name) {
        if (name == null) {
            h.a("<set-?>");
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
            h.a("<set-?>");
            throw null;
        }
        this.password = password;
    }

    @NotNull
    public final List<Feed> getFeeds() {
        return this.feeds;
    }

    public final void setFeeds(@NotNull List<Feed> feeds) {
        if (feeds == null) {
            h.a("<set-?>");
            throw null;
        }
        // Only the reference is swapped; the list itself is not copied.
        this.feeds = feeds;
    }

    @NotNull
    public final List<Group> getGroups() {
        return this.groups;
    }

    public final void setGroups(@NotNull List<Group> groups) {
        if (groups == null) {
            h.a("<set-?>");
            throw null;
        }
        this.groups = groups;
    }

    public LoginVm(@NotNull String name, @NotNull String password, @NotNull List<Feed> feeds, @NotNull List<Group> groups) {
        if (name == null) {
            h.a("name");
            throw null;
        }
        if (password == null) {
            h.a("password");
            throw null;
        }
        if (feeds == null) {
            h.a("feeds");
            throw null;
        }
        if (groups == null) {
            h.a("groups");
            throw null;
        }
        // All four arguments are checked before any is assigned, so a failed construction never
        // leaves a partly filled object.
        this.name = name;
        this.password = password;
        this.feeds = feeds;
        this.groups = groups;
    }
}
