/*
 * Dialog button listener that closes the host fragment's activity, and does nothing when the
 * fragment has no activity.
 */
package app.opml.importer;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishActivityListener implements DialogInterface.OnClickListener {
    public final OpmlImportFragment host;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        Activity activity = this.host.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public FinishActivityListener(OpmlImportFragment fragmentHost) {
        super();
        this.host = fragmentHost;
    }
}
