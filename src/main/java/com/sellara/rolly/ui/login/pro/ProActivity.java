/*
 * Hosts a single ProFragment screen and applies the theme chosen in ThemeSettings before the
 * superclass creates the activity. Callers open it through the Intent that the Companion Launcher
 * builds.
 */
package com.sellara.rolly.ui.login.pro;

import app.ui.helper.ThemeSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sellara.rolly.ui.SingleFragmentActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProActivity extends SingleFragmentActivity {

    public static final Launcher Companion = new Launcher(null);

    @NotNull
    @Override
    public Fragment createFragment() {
        return new ProFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the views the superclass creates already
        // use it.
        setTheme(ThemeSettings.instance.getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    public static final class Launcher {
        public Launcher(DefaultConstructorMarker fVar) {
        }

        @NotNull
        public final Intent createIntent(@Nullable Context context) {
            return new Intent(context, ProActivity.class);
        }
    }
}
