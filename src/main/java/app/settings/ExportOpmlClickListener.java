package app.settings;

import android.content.DialogInterface;

/**
 * Dialog button handler that asks its fragment to export the OPML file.
 */
public final class ExportOpmlClickListener
        implements DialogInterface.OnClickListener {
    public final SettingsFragment settingsFragment;

    public ExportOpmlClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.settingsFragment.exportOpml();
    }
}
