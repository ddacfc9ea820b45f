/*
 * Shows a themed screen built around a new EditFeedFragment2. It is launched through
 * companion.createIntent, which attaches a Feed object to the Intent under the "Feed" extra.
 */
package com.sellara.rolly.ui.feed;

import app.card.edit.EditFeedFragment2;
import app.ui.helper.ThemeSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.ui.SingleFragmentActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActivityEditFeed extends SingleFragmentActivity {

    @Override
    @NotNull
    public Fragment createFragment() {
        return new EditFeedFragment2();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // This runs ahead of super.onCreate because Android applies a theme only to views inflated
        // after setTheme.
        setTheme(ThemeSettings.instance.getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    public static final Companion companion = new Companion();
    public static final class Companion {
        @NotNull
        public final Intent createIntent(@Nullable Context context, @NotNull Feed feed){
            Intent intent = new Intent(context, ActivityEditFeed.class);
            // This compiles only because Feed is Serializable or Parcelable, and that picks the
            // matching putExtra overload.
            intent.putExtra("Feed", feed);
            return intent;
        }
    }
}
