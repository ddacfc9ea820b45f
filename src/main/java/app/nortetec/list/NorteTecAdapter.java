/*
 * Shows each group as a row inflated from item_group_resort. Each row carries the group's name and
 * a drag handle. onCreateViewHolder passes the optional action and click callbacks to every
 * holder. onBindViewHolder attaches the current group as the row's tag and wires the handle to the
 * drag callback. The list is kept by reference, not copied, so any code that changes it must call
 * the matching notify method itself.
 */
package app.nortetec.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sellara.rolly.R;
import com.sellara.rolly.entity.Group;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NorteTecAdapter extends RecyclerView.Adapter<GroupViewHolder> {

    public final List<Group> groups;
    public final kotlin.jvm.functions.Function3<GroupViewHolder, View, Group, kotlin.Unit> onItemAction;
    public final kotlin.jvm.functions.Function1<Group, kotlin.Unit> onItemClick;
    public final kotlin.jvm.functions.Function2<View, GroupViewHolder, kotlin.Unit> onDragDown;

    /**
     * The list and the drag callback are required and throw on null. The action and click
     * callbacks may be null and are passed to each holder as they are.
     */
    public NorteTecAdapter(@NotNull List<Group> list,
                       @NotNull kotlin.jvm.functions.Function2<? super View, ? super GroupViewHolder, kotlin.Unit> onBtnDragDown,
                       @Nullable kotlin.jvm.functions.Function3<? super GroupViewHolder, ? super View, ? super Group, kotlin.Unit> onItemAction,
                       @Nullable kotlin.jvm.functions.Function1<? super Group, kotlin.Unit> onItemClick) {
        super();
        if (list == null) {
            throw new NullPointerException("list");
        }
        if (onBtnDragDown == null) {
            throw new NullPointerException("onBtnDragDown");
        }

        this.groups = list;
        // The casts drop the wildcard bounds. These functions are only ever called with View,
        // GroupViewHolder and Group arguments.
        this.onDragDown = (kotlin.jvm.functions.Function2<View, GroupViewHolder, kotlin.Unit>) onBtnDragDown;
        this.onItemAction = (kotlin.jvm.functions.Function3<GroupViewHolder, View, Group, kotlin.Unit>) onItemAction;
        this.onItemClick = (kotlin.jvm.functions.Function1<Group, kotlin.Unit>) onItemClick;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        if (holder == null) {
            throw new NullPointerException("holder");
        }

        // The position comes from RecyclerView and must be within the list size. A null entry
        // throws an exception named "item".
        Group group = groups.get(position);
        kotlin.jvm.functions.Function2<View, GroupViewHolder, kotlin.Unit> onBtnDragDown = this.onDragDown;
        if (group == null) {
            throw new NullPointerException("item");
        }
        if (onBtnDragDown == null) {
            throw new NullPointerException("onBtnDragDown");
        }

        // The row's tag is replaced on each bind, so a recycled holder always carries the group
        // now shown in it.
        holder.rootView.setTag(group);
        holder.title.setText(group.getName());
        // A new listener is set on each bind, replacing the old one, so the handle always drags
        // the holder it belongs to.
        holder.dragImage.setOnTouchListener(new DragTouchListener(holder, onBtnDragDown));
    }

    /**
     * The view type i is ignored; every row uses the same layout.
     */
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the view itself. The parent is still
        // passed so its layout params apply.
        View view = inflater.inflate(R.layout.item_group_resort, parent, false);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "view");

        return new GroupViewHolder(view, onItemAction, onItemClick);
    }
}
