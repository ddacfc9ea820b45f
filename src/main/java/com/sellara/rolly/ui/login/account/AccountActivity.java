/*
 * Hosts the account screen built by AccountFragment, the same way as the other single-fragment
 * activities: the theme is set before super.onCreate, createFragment supplies a new fragment, and
 * the static companion builds an explicit launch intent for this class.
 */
package com.sellara.rolly.ui.login.account;

import app.ui.helper.ThemeSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sellara.rolly.ui.SingleFragmentActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AccountActivity extends SingleFragmentActivity {

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}

        @NotNull
        public final Intent createIntent(@NotNull Context context) {
            // A null context throws here, so createIntent never returns an intent that lacks a
            // context.
            if (context == null) {
                Intrinsics.checkNotNullParameter(null, "context");
                throw null;
            }
            return new Intent(context, AccountActivity.class);
        }
    }

    public static final Companion companion = new Companion(null);

    @NotNull
    @Override
    public Fragment createFragment() {
        return AccountFragment.companion.newInstance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        this.setTheme(ThemeSettings.instance.getThemeStyle());
        super.onCreate(savedInstanceState);
    }
}
