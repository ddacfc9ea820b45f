/*
 * Dialog button listener that passes the outline list captured at construction to the fragment's
 * saveOutlines, whichever button index it receives.
 */
package app.opml.importer;

import android.content.DialogInterface;

import java.util.List;

public final class ImportConfirmListener implements DialogInterface.OnClickListener {
    public final OpmlImportFragment fragment;
    public final List outlines;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.fragment.saveOutlines(this.outlines);
    }

    public ImportConfirmListener(OpmlImportFragment opmlImportFragment, List list) {
        this.fragment = opmlImportFragment;
        this.outlines = list;
    }
}
