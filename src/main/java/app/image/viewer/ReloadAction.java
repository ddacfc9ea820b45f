/*
 * Click handler for the placeholder's reload action: given the clicked view, it restarts the
 * fragment's image download, which shows the loading state again. A null view throws a Kotlin
 * null-parameter exception instead.
 */
package app.image.viewer;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReloadAction extends Lambda implements Function1 {

    @Override
    public final Object invoke(Object obj) {
        View view = (View) obj;
        if (view != null) {
            ImageViewerFragment.reloadImage(viewer);
            return Unit.INSTANCE;
        }
        Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }

    public ReloadAction(ImageViewerFragment viewer) {
        super(1);
        this.viewer = viewer;
    }

    public final ImageViewerFragment viewer;
}
