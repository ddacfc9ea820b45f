/*
 * Dialog button listener that shows the activation dialog for the fragment and code held by its
 * ActivationAction, whichever button was pressed.
 */
package app.pro.callbacks;

import android.content.DialogInterface;

import com.sellara.rolly.ui.login.pro.ProFragment;

public final class ProDialogClickListener implements DialogInterface.OnClickListener {

    public final ActivationAction action;

    public ProDialogClickListener(ActivationAction action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ProFragment.showActivationDialogFor(action.fragment, action.code);
    }
}
