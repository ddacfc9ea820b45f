/*
 * Shows a themed screen built around a new AddFeedFragment. onCreate applies the theme, then
 * titles the action bar with the add_subscribe string, and companion.createIntent packs the
 * caller's source address into the "FeedSourceUrl" extra.
 */
package com.sellara.rolly.ui.feed;

import app.card.edit.AddFeedFragment;
import app.ui.helper.ThemeSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.sellara.rolly.R;
import com.sellara.rolly.ui.SingleFragmentActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActivityAddFeed extends SingleFragmentActivity {

    @Override
    @NotNull
    public Fragment createFragment() {
        return new AddFeedFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so the views inflated during creation pick
        // it up.
        setTheme(ThemeSettings.instance.getThemeStyle());
        super.onCreate(savedInstanceState);

        // getSupportActionBar returns null when the applied theme has no action bar, so the title
        // is set only when one exists.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.add_subscribe);
        }
    }

    public static final Companion companion = new Companion();
    public static final class Companion {
        @NotNull
        public final Intent createIntent(@Nullable Context context, @NotNull String sourceUrl){
            Intent intent = new Intent(context, ActivityAddFeed.class);
            intent.putExtra("FeedSourceUrl", sourceUrl);
            return intent;
        }
    }
}
