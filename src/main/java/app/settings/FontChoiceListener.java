/*
 * Handles a tap in a font-choice dialog. The tapped index picks a name from the array given at
 * construction, which is stored under "font" in the shared theme preferences and shown as the
 * fragment's font preference summary, and then the dialog is cancelled.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.preference.Preference;

import app.ui.helper.ThemeSettings;

public final class FontChoiceListener
        implements DialogInterface.OnClickListener {
    public final SettingsFragment settingsFragment;
    public final String[] fontNames;

    public FontChoiceListener(SettingsFragment settingsFragment, String[] strArr) {
        this.settingsFragment = settingsFragment;
        this.fontNames = strArr;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The index must fall inside fontNames, so the array has to match the list the dialog
        // displays.
        String str = this.fontNames[i];
        SharedPreferences preferences = ThemeSettings.preferences;
        preferences.edit().putString("font", str).apply();
        Preference fontPreference = this.settingsFragment.fontPreference;
        fontPreference.setSummary(this.fontNames[i]);
        dialogInterface.cancel();
    }
}
