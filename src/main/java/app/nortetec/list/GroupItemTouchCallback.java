/*
 * Enables vertical drag-to-reorder for the group list, with no swiping. Long-press dragging is
 * off, so a drag starts only when something calls startDrag. Each onMove swaps two entries in the
 * list it holds and notifies the adapter.
 */
package app.nortetec.list;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sellara.rolly.entity.Group;

import java.util.ArrayList;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public final class GroupItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * This is held by reference, so swaps here reorder whatever list the adapter is reading if
     * both share it.
     */
    @NotNull
    public final ArrayList<Group> groups;

    @Override
    public int getMovementFlags(@NotNull RecyclerView recyclerView,
                                @NotNull RecyclerView.ViewHolder viewHolder) {
        if (recyclerView == null) {
            throw new NullPointerException("recyclerView");
        }
        if (viewHolder == null) {
            throw new NullPointerException("viewHolder");
        }
        // The swipe flags are 0, so ItemTouchHelper never swipes a row, and onSwiped does nothing
        // beyond its null check.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    public boolean onMove(@NotNull RecyclerView recyclerView,
                          @NotNull RecyclerView.ViewHolder viewHolder,
                          @NotNull RecyclerView.ViewHolder target) {
        if (recyclerView == null) {
            throw new NullPointerException("recyclerView");
        }
        if (viewHolder == null) {
            throw new NullPointerException("viewHolder");
        }
        if (target == null) {
            throw new NullPointerException("target");
        }

        // Each call moves the row one step. For example, dragging the row at 2 down over 3 swaps
        // entries 2 and 3 and then reports a move from 2 to 3. A longer drag arrives as a series
        // of such swaps.
        Collections.swap(this.groups, viewHolder.getAdapterPosition(), target.getAdapterPosition());
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            // A RecyclerView without an adapter makes this throw.
            kotlin.jvm.internal.Intrinsics.throwNpe();
        }
        adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking from the
        // new position.
        return true;
    }

    public void onSwiped(@NotNull RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder == null) {
            throw new NullPointerException("viewHolder");
        }
    }

    /**
     * The list is required; null throws, although the message says "list".
     */
    public GroupItemTouchCallback(@NotNull ArrayList<Group> groups) {

        super();
        if (groups == null) {
            throw new NullPointerException("list");
        }

        this.groups = groups;
    }
}
