package app.opml.importer;

import android.view.View;

import java.util.List;

public final class ViewClickListener implements View.OnClickListener {
    public final FragmentHost host;

    @Override
    public final void onClick(View view) {
        FragmentHost host = this.host;
        OpmlImportFragment opmlImportFragment = host.this$0;
        List list = host.val$outlines;
        // Submits the same outlines as the dialog confirm path, read from the host's val$outlines.
        OpmlImportFragment.submitOutlines(opmlImportFragment, list);
    }

    public ViewClickListener(FragmentHost fragmentHost) {
        super();
        this.host = fragmentHost;
    }
}
