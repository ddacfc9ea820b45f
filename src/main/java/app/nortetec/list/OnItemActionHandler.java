package app.nortetec.list;

import android.view.View;

import com.sellara.rolly.entity.Group;
import com.sellara.rolly.ui.nortetec.NorteTecFragment;

public final class OnItemActionHandler extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function3<GroupViewHolder, View, Group, kotlin.Unit> {

    public final NorteTecFragment fragment;

    public OnItemActionHandler(NorteTecFragment fragment) {
        super(3);
        this.fragment = fragment;
    }

    @Override
    public kotlin.Unit invoke(GroupViewHolder holder, View v, Group feed) {
        if (holder == null) {
            throw new NullPointerException("holder");
        }
        if (v == null) {
            throw new NullPointerException("v");
        }
        if (feed == null) {
            throw new NullPointerException("feed");
        }
        // Layout position is the row as drawn when tapped; it is the index handed on for deleting
        // this group.
        NorteTecFragment.showDeleteConfirmDialog(fragment, holder.getLayoutPosition(), v, feed);
        return kotlin.Unit.INSTANCE;
    }
}
