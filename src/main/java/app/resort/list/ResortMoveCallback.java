/*
 * Lets an ItemTouchHelper reorder rows by vertical drag only. Each move swaps the two feeds in the
 * held list and notifies the adapter, so the list follows the on-screen order. Swiping does
 * nothing, and long press never starts a drag, so a drag begins only when startDrag is called
 * explicitly.
 */
package app.resort.list;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sellara.rolly.entity.Feed;

import java.util.ArrayList;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public final class ResortMoveCallback extends ItemTouchHelper.Callback {
    @NotNull
    public final ArrayList<Feed> list;

    public ResortMoveCallback(@NotNull ArrayList<Feed> list) {
        super();
        this.list = list;
    }

    @Override
    public int getMovementFlags(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {
        // 这里固定向上向下
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder,
            @NotNull RecyclerView.ViewHolder target) {
        // The swap uses both positions before the notify call, so the list and the adapter see the
        // same pair of indices.
        Collections.swap(list, viewHolder.getAdapterPosition(), target.getAdapterPosition());
        recyclerView.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NotNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
