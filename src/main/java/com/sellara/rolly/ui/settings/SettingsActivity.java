/*
 * Settings screen whose single fragment is a new SettingsFragment, with the user's theme style
 * applied before the activity is created.
 */
package com.sellara.rolly.ui.settings;

import app.settings.SettingsFragment;
import app.ui.helper.ThemeSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sellara.rolly.ui.SingleFragmentActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hosts SettingsFragment as its only content.
 */
public final class SettingsActivity extends SingleFragmentActivity {

    @Override
    @NotNull
    public Fragment createFragment() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate.
        setTheme(ThemeSettings.instance.getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    /**
     * Static holder for the intent factory, called as
     * SettingsActivity.companion.createIntent(context).
     */
    public static final Companion companion = new Companion();
    public static final class Companion {
        @NotNull
        public final Intent createIntent(@NotNull Context context) {
            // An explicit intent with no extras; the screen needs no arguments.
            return new Intent(context, SettingsActivity.class);
        }
    }
}
