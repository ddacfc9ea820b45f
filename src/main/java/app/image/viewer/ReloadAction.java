package app.image.viewer;

import android.view.View;

import n.k_2;
import n.q.b.b;
import n.q.c.h;
import n.q.c.i;

/**
 * Placeholder reload action that restarts loading on its viewer.
 */
public final class ReloadAction extends i implements b {

    @Override
    public final Object invoke(Object obj) {
        View view = (View) obj;
        // Only a non-null view starts a reload; a null one is rejected.
        if (view != null) {
            ImageViewerFragment.reloadImage(viewer);
            return k_2.a;
        }
        h.a("it");
        throw null;
    }

    public ReloadAction(ImageViewerFragment viewer) {
        super(1);
        this.viewer = viewer;
    }

    public final ImageViewerFragment viewer;
}
