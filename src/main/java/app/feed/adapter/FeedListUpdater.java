/*
 * Captures a feed list when it is constructed. When run, it hands that list and the fragment to
 * FeedFragment.applyFeeds, and as a Runnable it can be queued and executed later.
 */
package app.feed.adapter;

import com.sellara.rolly.ui.subscription.FeedFragment;

import java.util.List;

public final class FeedListUpdater implements Runnable {
    public final FeedFragment fragment;
    public final List feeds;

    public FeedListUpdater(FeedFragment feedFragment, List list) {
        this.fragment = feedFragment;
        this.feeds = list;
    }

    @Override
    public final void run() {
        FeedFragment.applyFeeds(this.fragment, this.feeds);
    }
}
