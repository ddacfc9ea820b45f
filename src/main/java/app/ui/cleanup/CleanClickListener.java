/*
 * Turns a click on the clean button into a confirmed cleanup. It parses the fragment's keep-amount
 * text into an int, shows an alert asking for confirmation, and on OK calls startCleanup with that
 * amount.
 */
package app.ui.cleanup;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sellara.rolly.R;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class CleanClickListener implements View.OnClickListener {
    public final CleanupFragment fragment;

    public CleanClickListener(CleanupFragment cleanupFragment) {
        this.fragment = cleanupFragment;
    }

    @Override
    public final void onClick(View view) {
        boolean blank;
        // Held in an IntRef because the dialog's anonymous listener captures it, and the value is
        // only settled after creation.
        final Ref.IntRef intRef = new Ref.IntRef();
        intRef.element = 0;
        Editable text = fragment.keepAmountInput.getText();
        String str = null;
        if (text != null) {
            str = text.toString();
        }
        if (str == null || StringsKt.isBlank(str)) {
            blank = true;
        } else {
            blank = false;
        }
        if (!blank) {
            try {
                // Surrounding spaces are trimmed first, so " 12 " gives 12. Any text parseInt
                // rejects, not only an overflowing number, lands in the catch; for example, "1.5"
                // becomes Integer.MAX_VALUE.
                intRef.element = Integer.parseInt(str.trim());
            } catch (NumberFormatException tooLarge) {
                intRef.element = Integer.MAX_VALUE;
            }
        }
        // Blank, missing and negative input all become 0 (for example "-5" gives 0), and the
        // cleanup treats 0 as deleting every article. A number too large for an int keeps them all.
        if (intRef.element <= 0) {
            intRef.element = 0;
        }
        // A detached fragment has no context, so the click then does nothing.
        if (fragment.getContext() != null) {
            Context context = fragment.getContext();
            new AlertDialog.Builder(context).setTitle(android.R.string.dialog_alert_title).setMessage(R.string.next_will_clean).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    fragment.startCleanup(intRef.element);
                }
            }).show();
        }
    }
}
