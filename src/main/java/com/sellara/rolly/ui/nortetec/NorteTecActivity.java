/*
 * Hosts the fragment returned by NorteTecFragment.Companion.newInstance inside a
 * SingleFragmentActivity and applies the current theme before creation. companion.createIntent
 * returns a plain explicit Intent with no extras.
 */
package com.sellara.rolly.ui.nortetec;

import app.ui.helper.ThemeSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sellara.rolly.ui.SingleFragmentActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NorteTecActivity extends SingleFragmentActivity {

    @Override
    @NotNull
    public Fragment createFragment() {
        return NorteTecFragment.Companion.newInstance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // This is set ahead of super.onCreate because Android applies a theme only to views
        // inflated after setTheme.
        setTheme(ThemeSettings.instance.getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    public static final Companion companion = new Companion();
    public static final class Companion {
        @NotNull
        public final Intent createIntent(@NotNull Context context){
            return new Intent(context, NorteTecActivity.class);
        }
    }
}
