/*
 * Dialog button handler that closes the current dialog and opens a help dialog about choosing
 * fonts. The help dialog is built on the fragment's context, and its OK button uses the shared
 * DismissClickListener.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.sellara.rolly.R;

public final class FontHelpListener
        implements DialogInterface.OnClickListener {
    public final SettingsFragment settingsFragment;

    public FontHelpListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        // The context is read at click time, so the fragment must still be attached for the
        // builder to get a non-null context.
        Context context = this.settingsFragment.getContext();
        new AlertDialog.Builder(context).setTitle(R.string.help).setMessage(R.string.choose_font_help)
                .setNeutralButton(android.R.string.ok, DismissClickListener.INSTANCE).show();
    }
}
