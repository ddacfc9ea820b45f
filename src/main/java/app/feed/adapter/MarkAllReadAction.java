/*
 * Collects the id of every feed in the fragment's full list, not only the displayed ones, and
 * passes that id list to the feed repository's recordHistory in one call. An empty feed list gives
 * an empty id list, which is still passed on.
 */
package app.feed.adapter;

import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.ui.subscription.FeedFragment;

import java.util.ArrayList;

import app.repository.FeedRepository;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MarkAllReadAction extends Lambda implements Function0 {
    public final FeedFragment fragment;

    public MarkAllReadAction(FeedFragment feedFragment) {
        super(0);
        this.fragment = feedFragment;
    }

    @Override
    public Object invoke() {
        FeedRepository instance = FeedRepository.INSTANCE;
        Iterable feeds = this.fragment.feeds;
        // The list is presized to the feed count, or to 10 when the iterable is not a Collection.
        ArrayList<String> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(feeds, 10));
        for (Feed feed : (Iterable<Feed>) feeds) {
            arrayList.add(feed.getId());
        }
        instance.recordHistory(arrayList);
        return Unit.INSTANCE;
    }
}
