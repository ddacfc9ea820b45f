package app.feed.adapter;

import com.sellara.rolly.service.ArticleService;
import com.sellara.rolly.ui.subscription.FeedFragment;

public final class ArticleServiceChecker implements Runnable {
    public final FeedFragment fragment;

    public ArticleServiceChecker(FeedFragment feedFragment) {
        this.fragment = feedFragment;
    }

    @Override
    public final void run() {
        // Stops the sync animation only while the service reports syncing; otherwise it does
        // nothing.
        if (ArticleService.Companion.getSyncing()) {
            FeedFragment.stopSyncAnimation(this.fragment);
        }
    }
}
