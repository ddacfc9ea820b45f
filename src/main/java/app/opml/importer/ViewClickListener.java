package app.opml.importer;

import android.view.View;

import java.util.List;

public final class ViewClickListener implements View.OnClickListener {
    public final OpmlImportFragment host;
    public final List outlines;

    @Override
    public final void onClick(View view) {
        OpmlImportFragment opmlImportFragment = this.host;
        List list = this.outlines;
        // Submits the same outlines as the dialog confirm path, read from the host's val$outlines.
        opmlImportFragment.saveOutlines(list);
    }

    public ViewClickListener(OpmlImportFragment fragmentHost, List outlines) {
        super();
        this.host = fragmentHost;
        this.outlines = outlines;
    }
}
