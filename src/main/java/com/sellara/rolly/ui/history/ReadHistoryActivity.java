/*
 * Hosts the history screen as a single-fragment activity: SingleFragmentActivity asks
 * createFragment for a new HistoryFragment, and onCreate applies the theme style from
 * ThemeSettings before the superclass runs. Callers build the launch intent through the static
 * companion.
 */
package com.sellara.rolly.ui.history;

import app.ui.helper.ThemeSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.history.HistoryFragment;

import com.sellara.rolly.ui.SingleFragmentActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReadHistoryActivity extends SingleFragmentActivity {

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}

        @NotNull
        public final Intent createIntent(@NotNull Context context) {
            // A null context fails Kotlin's parameter check, which throws, so the throw after it
            // is never reached.
            if (context == null) {
                Intrinsics.checkParameterIsNotNull(context, "context");
                throw null;
            }
            return new Intent(context, ReadHistoryActivity.class);
        }
    }

    public static final Companion companion = new Companion(null);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setTheme only affects views inflated afterwards, so it has to come before
        // super.onCreate.
        setTheme(ThemeSettings.instance.getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    @NotNull
    @Override
    public Fragment createFragment() {
        return HistoryFragment.Companion.newInstance();
    }
}
