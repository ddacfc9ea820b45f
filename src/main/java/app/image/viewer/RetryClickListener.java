/*
 * Retry action of the save-failed snackbar: it starts the image save again on the fragment that
 * the callback holds.
 */
package app.image.viewer;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        parent.fragment.saveImage();
    }

    public final ImageViewerFragment.SaveImageCallback parent;

    public RetryClickListener(ImageViewerFragment.SaveImageCallback parent) {
        this.parent = parent;
    }
}
