/*
 * Adapts the adapter's three-argument delete callback to the fragment. It casts the untyped
 * arguments to the row holder, the clicked view and the feed, then passes them on to confirmDelete
 * together with the holder's position.
 */
package app.resort.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.ui.resort.ResortFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * Delete-button handler handed to ResortAdapter as onDeleteClick; it routes the row to
 * ResortFragment.confirmDelete.
 */
public final class DeleteFeedClickAction extends Lambda<Unit> implements Function3<Object, Object, Object, Unit> {
    public final ResortFragment fragment;

    @Override
    public Unit invoke(Object o, Object o1, Object o2) {
        RecyclerView.ViewHolder holder = (FeedViewHolder) o;
        View v = (View) o1;
        Feed feed = (Feed) o2;
        // The layout position is read when the click happens, so a row that was dragged since it
        // was bound reports the index it now has on screen.
        ResortFragment.confirmDelete(fragment, holder.getLayoutPosition(), v, feed);
        return Unit.INSTANCE;
    }

    public DeleteFeedClickAction(ResortFragment fragment) {
        super(3);
        this.fragment = fragment;
    }
}
