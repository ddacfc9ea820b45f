/*
 * Launches a SingleFragmentActivity subclass whose createFragment returns a new CleanupFragment,
 * with no theme override, unlike the sibling screens that call setTheme first.
 */
package com.sellara.rolly.ui.clean;

import app.ui.cleanup.CleanupFragment;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.sellara.rolly.ui.SingleFragmentActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CleanupDataActivity extends SingleFragmentActivity {

    @Override
    @NotNull
    public Fragment createFragment() {
        return new CleanupFragment();
    }

    public static final Companion companion = new Companion();
    public static final class Companion {
        @NotNull
        public final Intent createIntent(@Nullable Context context){
            // Builds an explicit Intent for this class with no extras attached.
            return new Intent(context, CleanupDataActivity.class);
        }
    }
}
