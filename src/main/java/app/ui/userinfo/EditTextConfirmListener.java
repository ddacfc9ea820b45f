/*
 * Dialog button listener that passes the current text of its edit field to
 * UserInfoFragment.updateNickNameOf.
 */
package app.ui.userinfo;

import android.content.DialogInterface;

import androidx.appcompat.widget.AppCompatEditText;

import com.sellara.rolly.ui.login.userinfo.UserInfoFragment;

public final class EditTextConfirmListener implements DialogInterface.OnClickListener {

    public final UserInfoFragment fragment;
    public final AppCompatEditText editText;

    public EditTextConfirmListener(UserInfoFragment fragment, AppCompatEditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The text is read at click time, so edits made after the listener was built are included.
        UserInfoFragment.updateNickNameOf(fragment, editText.getText());
    }
}
