/*
 * Applies the night mode switch. It saves the checked state under "night_mode", sets the app-wide
 * default night mode to match, and recreates the activity so the current screen is rebuilt with
 * the new theme. Throws if the theme preferences were never initialized.
 */
package app.ui.main.handlers;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDelegate;

import app.ui.helper.ThemeSettings;
import com.sellara.rolly.ui.main.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class NightModeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public NightModeSwitchListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferences sharedPreferences = ThemeSettings.preferences;
        if (sharedPreferences != null) {
            // apply writes to disk asynchronously, but the in-memory value updates at once, so
            // reads after recreate already see the new state.
            sharedPreferences.edit().putBoolean("night_mode", isChecked).apply();
            if (isChecked) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
            this.activity.recreate();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("preferences");
        throw null;
    }
}
