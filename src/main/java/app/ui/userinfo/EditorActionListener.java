/*
 * Makes the keyboard's Done action work like the nickname dialog's confirm button: it cancels the
 * dialog and passes the field's text to UserInfoFragment.updateNickNameOf.
 */
package app.ui.userinfo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.sellara.rolly.ui.login.userinfo.UserInfoFragment;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final UserInfoFragment fragment;
    public final AlertDialog dialog;
    public final AppCompatEditText editText;

    public EditorActionListener(UserInfoFragment fragment, AlertDialog dialog, AppCompatEditText editText) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.editText = editText;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            dialog.cancel();
            UserInfoFragment.updateNickNameOf(fragment, editText.getText());
            // Returning true consumes Done; every other action id returns false and falls through
            // to default handling.
            return true;
        }
        return false;
    }
}
