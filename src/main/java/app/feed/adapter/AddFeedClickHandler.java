/*
 * Handles a click on the add-feed control by asking the fragment's host activity to show the
 * add-feed dialog. If the fragment is no longer attached, getActivity returns null and the click
 * does nothing.
 */
package app.feed.adapter;

import android.view.View;

import com.sellara.rolly.ui.main.MainActivity;
import com.sellara.rolly.ui.subscription.FeedFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AddFeedClickHandler extends Lambda implements Function1 {
    public final FeedFragment fragment;

    public AddFeedClickHandler(FeedFragment feedFragment) {
        super(1);
        this.fragment = feedFragment;
    }

    @Override
    public Object invoke(Object view) {
        Intrinsics.checkParameterIsNotNull((View) view, "it");
        // The cast assumes the fragment is hosted by a MainActivity; any other host type would
        // throw ClassCastException here.
        MainActivity mainActivity = (MainActivity) this.fragment.getActivity();
        if (mainActivity != null) {
            mainActivity.showAddFeedDialog();
        }
        return Unit.INSTANCE;
    }
}
