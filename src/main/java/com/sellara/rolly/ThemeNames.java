/*
 * Builds the theme-name list behind App's lazy themeNames the first time it is read.
 */
package com.sellara.rolly;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ThemeNames extends Lambda implements Function0 {
    public static final ThemeNames INSTANCE = new ThemeNames();

    @Override
    public Object invoke() {
        // 36 entries that cycle through nine names four times, so a uniform index from 0 to 35
        // picks each name with chance 4/36 = 1/9.
        return CollectionsKt.arrayListOf(new String[]{"red", "blue", "pink", "deep_green", "cyan", "orange", "purple", "gray", "green", "red",
                "blue", "pink", "deep_green", "cyan", "orange", "purple", "gray", "green", "red", "blue", "pink",
                "deep_green", "cyan", "orange", "purple", "gray", "green", "red", "blue", "pink", "deep_green", "cyan",
                "orange", "purple", "gray", "green"});
    }

    public ThemeNames() {
        super(0);
    }
}
