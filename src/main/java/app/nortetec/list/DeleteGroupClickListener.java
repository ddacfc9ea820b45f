/*
 * Confirms a group deletion by removing the row at once and then asking the server to delete it.
 * onClick opens a loading dialog and removes the group from the fragment's list and adapter. It
 * then hands two callbacks to AppUtils.runWithFragment: DeleteRequest calls the group service, and
 * DeleteResult receives that boolean. On success DeleteResult posts an event. On failure it puts
 * the group back at its old position and shows a Snackbar whose retry action reopens the confirm
 * dialog with the same fields.
 */
package app.nortetec.list;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sellara.rolly.R;
import com.sellara.rolly.dto.Event;
import com.sellara.rolly.entity.Group;
import com.sellara.rolly.ui.nortetec.NorteTecFragment;
import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;

import app.ui.helper.AppUtils;

public final class DeleteGroupClickListener implements DialogInterface.OnClickListener {

    public final NorteTecFragment fragment;
    public final Group group;
    public final int position;
    public final View view;

    public DeleteGroupClickListener(NorteTecFragment fragment, Group group, int position, View view) {
        this.fragment = fragment;
        this.group = group;
        this.position = position;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final AlertDialog loadingDialog = AppUtils.INSTANCE.createLoadingDialog(fragment.getContext());
        // The row is taken out before the request runs, so it disappears immediately; the failure
        // branch below restores it at the same position.
        fragment.groups.remove(group);
        RecyclerView.Adapter adapter = fragment.recycler.getAdapter();
        if (adapter != null) {
            adapter.notifyItemRemoved(position);
        }
        AppUtils appUtils = AppUtils.INSTANCE;
        NorteTecFragment fragment1 = fragment;
        final class DeleteRequest extends kotlin.jvm.internal.Lambda<Boolean> implements kotlin.jvm.functions.Function0<Boolean> {
            @Override
            public Boolean invoke() {
                // The boolean returned here is the value DeleteResult later receives as it.
                return fragment.groupService.deleteGroup(group.getId());
            }

            DeleteRequest() {
                super(0);
            }
        }

        final class DeleteResult extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> {
            @Override
            public kotlin.Unit invoke(Boolean it) {
                // The loading dialog is cancelled first, whatever the outcome.
                Dialog dialog = loadingDialog;
                if (dialog != null) {
                    dialog.cancel();
                }
                if (it) {
                    // The list needs no change on success because the row was already removed;
                    // other parts of the app learn of the change through this default-bus event.
                    EventBus.getDefault().post(new Event("SubscribeChange"));
                } else {
                    // Deletion failed: put the group back and offer a retry
                    fragment.groups.add(position, group);
                    RecyclerView.Adapter listAdapter = fragment.recycler.getAdapter();
                    if (listAdapter != null) {
                        listAdapter.notifyItemInserted(position);
                    }
                    Snackbar snackbar = Snackbar.make(
                            fragment.recycler, R.string.delete_fail, Snackbar.LENGTH_LONG);
                    // The retry passes this listener along, so the confirm dialog reopens with the
                    // same fragment, position, view and group.
                    snackbar.setAction(R.string.retry, new RetryDeleteClickListener(DeleteGroupClickListener.this));
                    snackbar.show();
                }
                return kotlin.Unit.INSTANCE;
            }

            DeleteResult() {
                super(1);
            }
        }

        // The fragment, its handler, the request, the result callback and a 0L delay are all
        // handed to AppUtils, which decides how and when the two callbacks run.
        appUtils.runWithFragment(
                fragment1, fragment1.handler, new DeleteRequest(), new DeleteResult(), 0L);
    }
}
