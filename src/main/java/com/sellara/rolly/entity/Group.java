package com.sellara.rolly.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * The name index is unique, so two groups cannot share a name, while order is indexed without
 * uniqueness and may repeat.
 */
@Entity(
        tableName = "groups",
        indices = {@Index(value = {"order"}, unique = false, name = "order"), @Index(value = {"name"}, unique = true, name = "name")}
)
public final class Group implements Serializable {
    // Pass 0 for a new group so Room lets SQLite assign the key.
    @PrimaryKey(autoGenerate = true)
    public final int id;
    @NotNull
    public String name;
    public int order;

    public final int getId() {
        return this.id;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final void setName(@NotNull String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }

    public final int getOrder() {
        return this.order;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public Group(int id, @NotNull String name, int order) {
        super();
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.id = id;
        this.name = name;
        this.order = order;
    }
}
