/*
 * Shared dialog click handler whose onClick has an empty body, so both the dialog and the index
 * are ignored.
 */
package app.settings;

import android.content.DialogInterface;

public final class NoOpClickListener
        implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
