/*
 * Applies one count result to the feed list. It finds the fragment's feed whose id matches the
 * result's feed id, stores the new count on that feed, and updates only the visible row in place
 * rather than refreshing the whole list. A null result, or a result with no matching feed, changes
 * nothing.
 */
package app.feed.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.sellara.rolly.dto.FeedLastCount;
import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.ui.subscription.FeedFragment;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FeedCountUpdater extends Lambda implements Function1 {
    public final FeedFragment fragment;

    public FeedCountUpdater(FeedFragment feedFragment) {
        super(1);
        this.fragment = feedFragment;
    }

    @Override
    public Object invoke(Object feedLastCount) {
        FeedLastCount feedLastCount2 = (FeedLastCount) feedLastCount;
        if (feedLastCount2 != null) {
            FeedFragment feedFragment = this.fragment;
            Feed feed = null;
            // This is a linear search over all feeds, and the first match wins, so with duplicate
            // ids only the earliest feed is updated.
            Iterator<Feed> it = feedFragment.feeds.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Feed next = it.next();
                if (Intrinsics.areEqual(next.getId(), feedLastCount2.getFeedId())) {
                    feed = next;
                    break;
                }
            }
            if (feed != null) {
                feed.setCount(feedLastCount2.getCount());
                RecyclerView recyclerView = feedFragment.recycler;
                if (recyclerView != null) {
                    // The row position comes from displayedFeeds rather than feeds because a group
                    // filter can hide some feeds. A row that is not on screen has no holder, and
                    // then only the stored count changes.
                    FeedViewHolder feedViewHolder = (FeedViewHolder) recyclerView.findViewHolderForAdapterPosition(feedFragment.displayedFeeds.indexOf(feed));
                    if (feedViewHolder != null) {
                        feedViewHolder.updateCount(feedLastCount2.getCount());
                    }
                } else {
                    // The recycler must be set up before any count arrives; otherwise this throws.
                    Intrinsics.throwUninitializedPropertyAccessException("recycler");
                    throw null;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
