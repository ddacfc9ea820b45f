/*
 * Starts an ItemTouchHelper drag for a given row holder. It is used as the drag-handle callback
 * that DragTouchListener invokes when the handle is touched.
 */
package app.nortetec.list;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

public final class DragStarter extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function2<View, GroupViewHolder, kotlin.Unit> {

    public final ItemTouchHelper touchHelper;

    public DragStarter(ItemTouchHelper touchHelper) {
        super(2);
        this.touchHelper = touchHelper;
    }

    @Override
    public kotlin.Unit invoke(View v, GroupViewHolder h) {
        if (v == null) {
            throw new NullPointerException("v");
        }
        if (h == null) {
            throw new NullPointerException("h");
        }
        // This explicit call is how a drag can begin when the touch callback turns long-press
        // dragging off.
        touchHelper.startDrag(h);
        return kotlin.Unit.INSTANCE;
    }
}
