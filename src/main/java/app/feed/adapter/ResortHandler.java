/*
 * Opens the reordering screen for the feeds currently shown and passes along the selected group,
 * then returns true from the callback. Both arguments are checked for null but otherwise unused,
 * so every item triggers the same action.
 */
package app.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.ui.resort.ResortActivity;
import com.sellara.rolly.ui.subscription.FeedFragment;

import java.util.ArrayList;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ResortHandler extends Lambda implements Function2 {
    public final FeedFragment fragment;

    public ResortHandler(FeedFragment feedFragment) {
        super(2);
        this.fragment = feedFragment;
    }

    @Override
    public Object invoke(Object view, Object feed) {
        Intrinsics.checkParameterIsNotNull((View) view, "<anonymous parameter 0>");
        Intrinsics.checkParameterIsNotNull((Feed) feed, "<anonymous parameter 1>");
        ResortActivity.Companion launcher = ResortActivity.companion;
        Context context = this.fragment.getContext();
        // A detached fragment has no context, so this throws before anything is launched.
        if (context == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        FeedFragment feedFragment = this.fragment;
        Iterable displayed = feedFragment.displayedFeeds;
        // Every shown feed except the "read all" entry
        ArrayList filtered = new ArrayList();
        for (Object item : displayed) {
            // Equality with readAllFeed uses Feed's equals. That entry is dropped, and the
            // remaining feeds keep their displayed order.
            if (!Intrinsics.areEqual((Feed) item, this.fragment.readAllFeed)) {
                filtered.add(item);
            }
        }
        // copyList receives the filtered list, and the intent gets whatever copyList returns.
        Intent intent = launcher.createIntent(context, feedFragment.copyList(filtered), this.fragment.findSelectedGroup());
        this.fragment.startActivity(intent);
        return true;
    }
}
