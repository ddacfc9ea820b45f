/*
 * Opens the feed re-sort screen. The Companion puts an optional feed list and group into the
 * launching Intent, createFragment returns a new ResortFragment, and onCreate sets the user's
 * theme first.
 */
package com.sellara.rolly.ui.resort;

import app.ui.helper.ThemeSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.entity.Group;
import com.sellara.rolly.ui.SingleFragmentActivity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hosts ResortFragment. With both extras it reorders the feeds of one group, without them all
 * feeds.
 */
public final class ResortActivity extends SingleFragmentActivity {

    @Override
    @NotNull
    public Fragment createFragment() {
        return new ResortFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate, since Android uses it as the activity's views
        // are created.
        setTheme(ThemeSettings.instance.getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    public static final Companion companion = new Companion();
    public static final class Companion {
        @NotNull
        public final Intent createIntent(@NotNull Context context, @Nullable ArrayList<Feed> feeds, @Nullable Group group) {
            Intent intent = new Intent(context, ResortActivity.class);
            // ResortFragment reads the same "GroupFeedList" and "Group" keys.
            intent.putExtra("GroupFeedList", feeds);
            intent.putExtra("Group", group);
            return intent;
        }
    }
}
