/*
 * Forwards each notification from the zoomable image to the KropView's crop listener, passing the
 * view's current transformation when a listener is set.
 */
package app.renvomex;

import com.avito.android.krop.KropView;
import com.avito.android.krop.ZoomableImageView;

public final class CropZoomListener implements ZoomableImageView.e {
    public final KropView view;

    public CropZoomListener(KropView view) {
        this.view = view;
    }

    @Override
    public void a() {
        KropView.a_2 listener;
        // When no crop listener is set, the event is dropped.
        if((listener = view.getCropListener()) != null) {
            listener.a(view.getTransformation());
        }
    }
}
