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

/**
 * Works on the caller's list itself, not a copy, so outside edits need the matching notify call.
 */
public final class NorteTecAdapter extends RecyclerView.Adapter<GroupViewHolder> {

    public final List<Group> groups;
    public final n.q.b.d<GroupViewHolder, View, Group, n.k_2> onItemAction;
    public final n.q.b.b<Group, n.k_2> onItemClick;
    public final n.q.b.c<View, GroupViewHolder, n.k_2> onDragDown;

    public NorteTecAdapter(@NotNull List<Group> list,
                       @NotNull n.q.b.c<? super View, ? super GroupViewHolder, n.k_2> onBtnDragDown,
                       @Nullable n.q.b.d<? super GroupViewHolder, ? super View, ? super Group, n.k_2> onItemAction,
                       @Nullable n.q.b.b<? super Group, n.k_2> onItemClick) {
        super();
        if (list == null) {
            n.q.c.h.a("list");
        }
        if (onBtnDragDown == null) {
            n.q.c.h.a("onBtnDragDown");
        }

        this.groups = list;
        this.onDragDown = (n.q.b.c<View, GroupViewHolder, n.k_2>) onBtnDragDown;
        // Action and click handlers may be null; they are passed to each new view holder
        // unchanged.
        this.onItemAction = (n.q.b.d<GroupViewHolder, View, Group, n.k_2>) onItemAction;
        this.onItemClick = (n.q.b.b<Group, n.k_2>) onItemClick;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        if (holder == null) {
            n.q.c.h.a("holder");
        }

        Group group = groups.get(position);
        n.q.b.c<View, GroupViewHolder, n.k_2> onBtnDragDown = this.onDragDown;
        if (group == null) {
            n.q.c.h.a("item");
        }
        if (onBtnDragDown == null) {
            n.q.c.h.a("onBtnDragDown");
        }

        // Set on every bind so a recycled row's tag points at the group it now shows.
        holder.rootView.setTag(group);
        holder.title.setText(group.getName());
        // A new listener per bind ties the handle to this holder; touching the handle starts a
        // drag.
        holder.dragImage.setOnTouchListener(new DragTouchListener(holder, onBtnDragDown));
    }

    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        if (parent == null) {
            n.q.c.h.a("parent");
        }

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.item_group_resort, parent, false);
        n.q.c.h.a(view, "view");

        return new GroupViewHolder(view, onItemAction, onItemClick);
    }
}
