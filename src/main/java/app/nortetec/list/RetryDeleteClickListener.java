/*
 * Acts as the retry action of the delete-failure Snackbar. It reopens the fragment's delete
 * confirmation with the fragment, position, view and group held by the failed
 * DeleteGroupClickListener.
 */
package app.nortetec.list;

import android.view.View;

import com.sellara.rolly.ui.nortetec.NorteTecFragment;

public final class RetryDeleteClickListener implements View.OnClickListener {

    public RetryDeleteClickListener(DeleteGroupClickListener callback) {
        this.callback = callback;
    }

    public final DeleteGroupClickListener callback;

    @Override
    public final void onClick(View it) {
        // The clicked view is not used; every value comes from the original delete listener, so
        // the retry targets the same group and slot.
        NorteTecFragment.showDeleteConfirmDialog(callback.fragment, callback.position, callback.view, callback.group);
    }
}
