package app.nortetec.list;

import android.view.View;

import com.sellara.rolly.entity.Group;
import com.sellara.rolly.ui.nortetec.NorteTecFragment;

public final class OnItemActionHandler extends n.q.c.i implements n.q.b.d<GroupViewHolder, View, Group, n.k_2> {

    public final NorteTecFragment fragment;

    public OnItemActionHandler(NorteTecFragment fragment) {
        super(3);
        this.fragment = fragment;
    }

    @Override
    public n.k_2 a(GroupViewHolder holder, View v, Group feed) {
        if (holder == null) {
            n.q.c.h.a("holder");
        }
        if (v == null) {
            n.q.c.h.a("v");
        }
        if (feed == null) {
            n.q.c.h.a("feed");
        }
        // Layout position is the row as drawn when tapped; it is the index handed on for deleting
        // this group.
        NorteTecFragment.confirmDelete(fragment, holder.getLayoutPosition(), v, feed);
        return n.k_2.a;
    }
}
