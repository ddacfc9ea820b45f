/*
 * Hosts the fragment returned by PwdLoginFragment.Companion.newInstance as its only screen, and
 * applies the ThemeSettings theme before the superclass onCreate runs. Launcher.createIntent
 * rejects a null context and otherwise returns an explicit Intent for this activity.
 */
package com.sellara.rolly.ui.login.pwdLogin;

import app.ui.login.pwd.PwdLoginFragment;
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

public final class PwdLoginActivity extends SingleFragmentActivity {

    public static final Launcher Companion = new Launcher(null);

    @NotNull
    @Override
    public Fragment createFragment() {
        return PwdLoginFragment.Companion.newInstance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate, so that views created from that point use
        // it.
        setTheme(ThemeSettings.instance.getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    public static final class Launcher {
        public Launcher(DefaultConstructorMarker fVar) {
        }

        @NotNull
        public final Intent createIntent(@NotNull Context context) {
            // checkNotNullParameter throws when given null, so a null context ends in an exception
            // here and the throw null that follows is never reached.
            if (context == null) {
                Intrinsics.checkNotNullParameter(null, "context");
                throw null;
            } else {
                return new Intent(context, PwdLoginActivity.class);
            }
        }
    }
}
