package app.opml.importer;

import android.view.View;

import java.util.List;

public final class RetryImportClickListener implements View.OnClickListener {
    public final OpmlImportFragment host;
    public final List outlines;

    @Override
    public final void onClick(View view) {
        // Submits the same outlines as the dialog confirm path, those captured at construction.
        this.host.saveOutlines(this.outlines);
    }

    public RetryImportClickListener(OpmlImportFragment fragmentHost, List outlines) {
        super();
        this.host = fragmentHost;
        this.outlines = outlines;
    }
}
