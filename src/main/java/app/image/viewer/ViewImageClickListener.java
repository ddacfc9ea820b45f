/*
 * Action of the saved-to-pictures snackbar: it opens the saved image's uri, taken from the save
 * result, in another app through a view intent. A null uri does nothing.
 */
package app.image.viewer;

import android.net.Uri;
import android.view.View;

import com.sellara.rolly.dto.DataResult;

public final class ViewImageClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        ImageViewerFragment.openImageUri(parent.fragment, (Uri) result.getData());
    }

    public final ImageViewerFragment.SaveImageCallback parent;
    public final DataResult result;

    public ViewImageClickListener(ImageViewerFragment.SaveImageCallback parent, DataResult result) {
        this.parent = parent;
        this.result = result;
    }


}
