/*
 * Serves as the adapter's onBtnDragDown callback. Given the touched view and the row holder, it
 * asks the ItemTouchHelper to start dragging that holder; the view argument is cast but otherwise
 * unused.
 */
package app.resort.list;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class StartDragAction extends Lambda<Unit> implements Function2<Object, Object, Unit> {
    public final ItemTouchHelper touchHelper;

    @Override
    public Unit invoke(Object o, Object o1) {
        View v = (View) o;
        FeedViewHolder h = (FeedViewHolder) o1;
        touchHelper.startDrag(h);
        return Unit.INSTANCE;
    }

    public StartDragAction(ItemTouchHelper touchHelper) {
        super(2);
        this.touchHelper = touchHelper;
    }
}
