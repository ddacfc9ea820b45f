/*
 * Hides the fragment's info banner by starting its hide animator when run.
 */
package app.feed.adapter;

import com.sellara.rolly.ui.subscription.FeedFragment;

import kotlin.jvm.internal.Intrinsics;

public final class InfoDockHider implements Runnable {
    public final FeedFragment fragment;

    public InfoDockHider(FeedFragment feedFragment) {
        this.fragment = feedFragment;
    }

    @Override
    public final void run() {
        InfoBanner infoBanner = this.fragment.infoDock;
        if (infoBanner != null) {
            // Starts the banner's hide animation; infoDock must be initialized or this throws.
            infoBanner.hideAnimator.start();
        } else {
            // This branch means infoDock was never assigned; the helper always throws, so the
            // throw null after it never runs.
            Intrinsics.throwUninitializedPropertyAccessException("infoDock");
            throw null;
        }
    }
}
