/*
 * Callback taking no arguments that, when invoked, stops the given fragment's sync.
 */
package app.feed.adapter;

import com.sellara.rolly.ui.subscription.FeedFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StopSyncAction extends Lambda implements Function0 {
    public final FeedFragment fragment;

    public StopSyncAction(FeedFragment feedFragment) {
        super(0);
        this.fragment = feedFragment;
    }

    @Override
    public Object invoke() {
        // Only stops the fragment's sync through stopSyncOf; nothing is started here.
        FeedFragment.stopSyncOf(this.fragment);
        // Unit is returned only to satisfy Function0; it carries no result of the stop.
        return Unit.INSTANCE;
    }
}
