package com.sellara.rolly.ui.login.userinfo;

import app.ui.helper.ThemeSettings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sellara.rolly.ui.SingleFragmentActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserInfoActivity extends SingleFragmentActivity {

    public static final Launcher Companion = new Launcher(null);

    @NotNull
    @Override
    public Fragment createFragment() {
        return UserInfoFragment.Companion.newInstance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // ThemeSettings.preferences must be set before this activity is created. If it is null,
        // creation ends in an exception.
        SharedPreferences preferences = ThemeSettings.preferences;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        // In night mode the theme style is skipped, leaving the activity's declared theme. Either
        // way this must run before super.onCreate to take effect.
        if (!preferences.getBoolean("night_mode", false)) {
            setTheme(ThemeSettings.instance.getThemeStyle());
        }

        super.onCreate(savedInstanceState);
    }

    public static final class Launcher {
        public Launcher(DefaultConstructorMarker fVar) {
        }

        @NotNull
        public final Intent createIntent(@NotNull Context context) {
            // A null context ends in an exception here instead of building an intent.
            if (context == null) {
                Intrinsics.checkNotNullParameter(null, "context");
                throw null;
            } else {
                return new Intent(context, UserInfoActivity.class);
            }
        }
    }
}
