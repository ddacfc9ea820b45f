/*
 * Maps the "theme" and "only_unread" shared preferences to style and drawable resource IDs.
 * getThemeName reads the stored name, getThemeStyle turns it into a style, and getNoActionBarTheme
 * turns that style into its no-action-bar counterpart. The static preferences field must be
 * assigned before any method is called.
 */
package app.ui.helper;

import android.content.SharedPreferences;

import com.sellara.rolly.R;

import org.jetbrains.annotations.NotNull;

public final class ThemeSettings {

    /**
     * An unknown name, such as "blue", falls through to the base AppTheme.
     */
    public final int getThemeStyle() {
        String name = getThemeName();

        switch (name) {
            case "deep_green":
                return R.style.AppTheme_DeepGreen;
            case "orange":
                return R.style.AppTheme_Orange;
            case "purple":
                return R.style.AppTheme_Purple;
            case "red":
                return R.style.AppTheme_RedPink;
            case "cyan":
                return R.style.AppTheme_Cyan;
            case "gray":
                return R.style.AppTheme_Gray;
            case "pink":
                return R.style.AppTheme_Pink;
            case "black":
                return R.style.AppTheme_Black;
            case "green":
                return R.style.AppTheme_Green;
            default:
                break;
        }

        return R.style.AppTheme;
    }

    @NotNull
    public final String getThemeName() {
        // A missing key yields "cyan", so a fresh install gets AppTheme_Cyan.
        String theme = preferences.getString("theme", "cyan");
        if (theme == null) {
            throw new NullPointerException();
        }
        return theme;
    }

    /**
     * Defaults to false when the key was never written.
     */
    public final boolean isOnlyUnread() {
        return preferences.getBoolean("only_unread", false);
    }

    /**
     * When only unread items are shown the unchecked icon is returned; otherwise the checked one
     * is.
     */
    public final int getUnreadIcon() {
        return isOnlyUnread()
                ? R.drawable.ic_radio_button_unchecked_white_24dp
                : R.drawable.ic_radio_button_checked_white_24dp;
    }

    /**
     * Switches on the resolved style rather than the name, e.g. "purple" gives AppTheme_Purple,
     * then AppTheme_Purple_NoActionBar; the base AppTheme has no case and gets
     * AppTheme_NoActionBar.
     */
    public final int getNoActionBarTheme() {
        switch (getThemeStyle()) {
            case R.style.AppTheme_Green:
                return R.style.AppTheme_Green_NoActionBar;
            case R.style.AppTheme_Cyan:
                return R.style.AppTheme_Cyan_NoActionBar;
            case R.style.AppTheme_RedPink:
                return R.style.AppTheme_RedPink_NoActionBar;
            case R.style.AppTheme_Black:
                return R.style.AppTheme_Black_NoActionBar;
            case R.style.AppTheme_DeepGreen:
                return R.style.AppTheme_DeepGreen_NoActionBar;
            case R.style.AppTheme_Orange:
                return R.style.AppTheme_Orange_NoActionBar;
            case R.style.AppTheme_Purple:
                return R.style.AppTheme_Purple_NoActionBar;
            case R.style.AppTheme_Pink:
                return R.style.AppTheme_Pink_NoActionBar;
            case R.style.AppTheme_Gray:
                return R.style.AppTheme_Gray_NoActionBar;
        }

        return R.style.AppTheme_NoActionBar;
    }

    public ThemeSettings() {

    }

    /**
     * Shared by all callers and never assigned in this class; until it is set, every preference
     * read throws NullPointerException.
     */
    public static SharedPreferences preferences;
    public static final ThemeSettings instance = new ThemeSettings();

}
