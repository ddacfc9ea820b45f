/*
 * Mutable holder for a nullable list of explanation strings; the setter stores the list as given,
 * null included.
 */
package com.sellara.rolly.dto;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public final class Basic {
    @Nullable
    public ArrayList<String> explains;

    @Nullable
    public final ArrayList<String> getExplains() {
        return this.explains;
    }

    public final void setExplains(@Nullable ArrayList<String> explains) {
        this.explains = explains;
    }

}
