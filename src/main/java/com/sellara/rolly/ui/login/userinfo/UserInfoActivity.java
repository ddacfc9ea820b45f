/*
 * Hosts UserInfoFragment and passes runtime permission results on to the task that
 * PermissionManager is holding. onCreate reads the shared ThemeSettings preferences, which must
 * already be set or it throws. It applies the ThemeSettings theme only when night_mode is off or
 * missing. The Launcher checks its context and builds the explicit Intent that opens this
 * activity.
 */
package com.sellara.rolly.ui.login.userinfo;

import app.permission.PermissionManager;
import app.permission.dialog.PermissionCheckTask;
import app.ui.helper.ThemeSettings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
        // If ThemeSettings.preferences has not been set up yet, this throws before the superclass
        // onCreate runs.
        SharedPreferences preferences = ThemeSettings.preferences;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        // When night_mode is true, setTheme is skipped and the activity keeps the theme it already
        // has.
        if (!preferences.getBoolean("night_mode", false)) {
            setTheme(ThemeSettings.instance.getThemeStyle());
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * PermissionCheckTask asks this activity for the storage permissions (request 1000). Once they
     * are all granted, the pending task runs again and its callback opens the avatar dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array counts as not granted; otherwise every entry must be
        // PERMISSION_GRANTED, so a result of {GRANTED, DENIED} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionCheckTask task = PermissionManager.currentTask;
        // Any other request code, any denial or the absence of a pending task leaves the task
        // untouched.
        if (requestCode == 1000 && granted && task != null) {
            task.doInBackground();
        }
    }

    public static final class Launcher {
        public Launcher(DefaultConstructorMarker fVar) {
        }

        @NotNull
        public final Intent createIntent(@NotNull Context context) {
            // A null context throws in checkNotNullParameter, so the Intent is built only for a
            // real context.
            if (context == null) {
                Intrinsics.checkNotNullParameter(null, "context");
                throw null;
            } else {
                return new Intent(context, UserInfoActivity.class);
            }
        }
    }
}
