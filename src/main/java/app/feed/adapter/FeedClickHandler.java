/*
 * Turns a tap on a feed row into navigation. The tapped feed's id chooses the screen: the combined
 * all-articles screen receives the fragment's full feed and group lists, and any other feed opens
 * its own article screen. The view argument must be non-null but is otherwise unused, and the
 * returned Unit carries no result.
 */
package app.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.ui.article.ArticleActivity;
import com.sellara.rolly.ui.article.all.AllActivity;
import com.sellara.rolly.ui.subscription.FeedFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FeedClickHandler extends Lambda implements Function2 {
    public final FeedFragment fragment;

    public FeedClickHandler(FeedFragment feedFragment) {
        super(2);
        this.fragment = feedFragment;
    }

    @Override
    public Object invoke(Object view, Object feed) {
        View view2 = (View) view;
        Feed feed2 = (Feed) feed;
        Intrinsics.checkParameterIsNotNull(view2, "<anonymous parameter 0>");
        Intrinsics.checkParameterIsNotNull(feed2, "feed");
        Intent intent;
        // getId is dereferenced directly, so a feed with a null id would throw here.
        String id = feed2.getId();
        // The "readAll" entry opens all articles, every other feed its own list
        if (!id.equals("readAll")) {
            intent = ArticleActivity.Companion.newIntent(this.fragment.getContext(), feed2);
        } else {
            AllActivity.Launcher launcher = AllActivity.launcher;
            Context context = this.fragment.getContext();
            // Only the all-articles branch checks the context, so a detached fragment throws
            // NullPointerException there instead of launching.
            if (context == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            FeedFragment feedFragment = this.fragment;
            intent = launcher.createIntent(context, feedFragment.feeds, feedFragment.groups);
        }
        this.fragment.startActivity(intent);
        return Unit.INSTANCE;
    }
}
