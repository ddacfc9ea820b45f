/*
 * Passes the tapped choice index to UserInfoFragment.updateGenderOf and then cancels the dialog.
 */
package app.ui.userinfo;

import android.content.DialogInterface;

import com.sellara.rolly.ui.login.userinfo.UserInfoFragment;

/**
 * Listener called when a dialog is tapped.
 */
public final class GenderChoiceListener implements DialogInterface.OnClickListener {

    public final UserInfoFragment fragment;

    public GenderChoiceListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which value reported by the dialog is forwarded unchanged as the gender choice.
        UserInfoFragment.updateGenderOf(fragment, which);
        dialog.cancel();
    }
}
