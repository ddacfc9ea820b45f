/*
 * Delete handler for a group row: it requires holder, view and group to be non-null, then passes
 * the row's position, the view and the group to the fragment's delete confirmation.
 */
package app.nortetec.list;

import android.view.View;

import com.sellara.rolly.entity.Group;
import com.sellara.rolly.ui.nortetec.NorteTecFragment;

public final class DeleteGroupClickAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function3<GroupViewHolder, View, Group, kotlin.Unit> {

    public final NorteTecFragment fragment;

    public DeleteGroupClickAction(NorteTecFragment fragment) {
        super(3);
        this.fragment = fragment;
    }

    @Override
    public kotlin.Unit invoke(GroupViewHolder holder, View v, Group group) {
        // A null argument throws NullPointerException naming that argument, before any dialog is
        // shown.
        if (holder == null) {
            throw new NullPointerException("holder");
        }
        if (v == null) {
            throw new NullPointerException("v");
        }
        if (group == null) {
            throw new NullPointerException("group");
        }
        // Layout position is the row as drawn when tapped; it is the index handed on for deleting
        // this group.
        NorteTecFragment.showDeleteConfirmDialog(fragment, holder.getLayoutPosition(), v, group);
        return kotlin.Unit.INSTANCE;
    }
}
