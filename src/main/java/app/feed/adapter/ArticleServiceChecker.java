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
        // Shows the sync state only while the service reports syncing; otherwise it does
        // nothing.
        if (ArticleService.INSTANCE.getSyncing()) {
            FeedFragment.showSyncing(this.fragment);
        }
    }
}
