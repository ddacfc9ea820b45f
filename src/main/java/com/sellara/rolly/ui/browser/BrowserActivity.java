/*
 * Opens a screen hosting a new BrowserFragment under the current theme. Other code builds the
 * launch Intent through companion.createIntent, which puts the page address in the "Url" extra.
 */
package com.sellara.rolly.ui.browser;

import app.article.web.BrowserFragment;
import app.ui.helper.ThemeSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sellara.rolly.ui.SingleFragmentActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BrowserActivity extends SingleFragmentActivity {

    @Override
    @NotNull
    public Fragment createFragment() {
        return new BrowserFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // This must come before super.onCreate, because Android applies a theme only to views
        // inflated after setTheme is called.
        setTheme(ThemeSettings.instance.getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    public static final Companion companion = new Companion();
    public static final class Companion {
        @NotNull
        public final Intent createIntent(@NotNull Context context, @NotNull String url){
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("Url", url);
            return intent;
        }
    }
}
