/*
 * Stateless dialog button handler, shared through one instance, that cancels whichever dialog
 * delivered the click and ignores the button index.
 */
package app.settings;

import android.content.DialogInterface;

public final class DismissClickListener
        implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
