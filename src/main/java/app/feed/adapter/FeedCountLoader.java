/*
 * Wraps one feed in a no-argument callable. When invoked, it asks the article service for that
 * feed's last count and returns the answer unchanged.
 */
package app.feed.adapter;

import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.service.ArticleService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FeedCountLoader extends Lambda implements Function0 {
    public final Feed feed;

    public FeedCountLoader(Feed feed2) {
        super(0);
        this.feed = feed2;
    }

    @Override
    public Object invoke() {
        return ArticleService.INSTANCE.getLastCount(this.feed);
    }
}
