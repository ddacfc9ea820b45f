/*
 * Opens the feed editor for a row. The adapter's edit callback supplies a Feed, ActivityEditFeed's
 * companion turns it into an intent, and the fragment starts that activity with its own context.
 */
package app.resort.list;

import android.content.Intent;

import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.ui.feed.ActivityEditFeed;
import com.sellara.rolly.ui.resort.ResortFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class EditFeedAction extends Lambda<Unit> implements Function1<Object, Unit> {
    public final ResortFragment fragment;

    @Override
    public Unit invoke(Object o) {
        // The argument is cast without a check, so anything other than a Feed fails with
        // ClassCastException.
        Feed it = (Feed) o;
        Intent intent = ActivityEditFeed.companion.createIntent(fragment.getContext(), it);
        fragment.startActivity(intent);
        return Unit.INSTANCE;
    }

    public EditFeedAction(ResortFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
