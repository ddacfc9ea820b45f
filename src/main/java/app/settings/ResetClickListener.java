/*
 * Dialog button handler that calls resetToDefaults on the TextSettingsPanel passed in, which
 * rewrites the stored text settings and notifies the panel's callbacks.
 */
package app.settings;

import android.content.DialogInterface;

public final class ResetClickListener
        implements DialogInterface.OnClickListener {
    public final TextSettingsPanel panel;

    public ResetClickListener(TextSettingsPanel textSettingsPanel) {
        this.panel = textSettingsPanel;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.panel.resetToDefaults();
    }
}
