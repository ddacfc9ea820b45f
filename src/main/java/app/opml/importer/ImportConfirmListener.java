package app.opml.importer;

import android.content.DialogInterface;

import java.util.List;

/**
 * Any dialog button submits the same outlines, because the which argument is ignored.
 */
public final class ImportConfirmListener implements DialogInterface.OnClickListener {
    public final OpmlImportFragment this$0;
    public final List outlines;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.this$0.saveOutlines(this.outlines);
    }

    public ImportConfirmListener(OpmlImportFragment opmlImportFragment, List list) {
        this.this$0 = opmlImportFragment;
        this.outlines = list;
    }
}
