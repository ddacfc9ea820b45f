package app.nortetec.list;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Drags on the handle end up here: ItemTouchHelper starts dragging this holder at once, with no
 * long press needed.
 */
public final class DragStarter extends n.q.c.i implements n.q.b.c<View, GroupViewHolder, n.k_2> {

    public final ItemTouchHelper touchHelper;

    public DragStarter(ItemTouchHelper touchHelper) {
        super(2);
        this.touchHelper = touchHelper;
    }

    @Override
    public n.k_2 invoke(View v, GroupViewHolder h) {
        if (v == null) {
            n.q.c.h.a("v");
        }
        if (h == null) {
            n.q.c.h.a("h");
        }
        touchHelper.startDrag(h);
        return n.k_2.a;
    }
}
