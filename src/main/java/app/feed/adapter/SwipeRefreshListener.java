/*
 * On a pull-to-refresh gesture, hides the refresh indicator at once and asks the fragment to start
 * a sync, so the gesture's own indicator does not stay on while the sync runs. Throws if the
 * fragment's refresher was never set.
 */
package app.feed.adapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sellara.rolly.ui.subscription.FeedFragment;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final FeedFragment fragment;

    public SwipeRefreshListener(FeedFragment feedFragment) {
        this.fragment = feedFragment;
    }

    @Override
    public final void onRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = this.fragment.refresher;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            this.fragment.startSync();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("refresher");
        throw null;
    }
}
