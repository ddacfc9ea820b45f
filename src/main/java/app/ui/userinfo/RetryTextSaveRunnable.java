/*
 * Runnable carrying a save result and an Editable. When the result is false, it shows a long
 * snackbar on the fragment's recycler with a yellow retry action that calls
 * UserInfoFragment.updateNickNameOf with that Editable.
 */
package app.ui.userinfo;

import android.graphics.Color;
import android.text.Editable;
import android.view.View;

import com.sellara.rolly.R;
import com.sellara.rolly.ui.login.userinfo.UserInfoFragment;
import com.google.android.material.snackbar.Snackbar;

/**
 * Shows a snackbar offering to retry when a text save did not succeed.
 */
public final class RetryTextSaveRunnable implements Runnable {

    public final UserInfoFragment fragment;
    public final boolean succeeded;
    public final Editable text;

    public RetryTextSaveRunnable(UserInfoFragment fragment, boolean succeeded, Editable text) {
        this.fragment = fragment;
        this.succeeded = succeeded;
        this.text = text;
    }

    @Override
    public final void run() {
        // The snackbar appears only when succeeded is false.
        if (succeeded) return;

        Snackbar.make(fragment.recycler, R.string.save_failed, Snackbar.LENGTH_LONG)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The same Editable object is sent again; since Editable is mutable, any
                        // changes made to it since the failed save are sent too.
                        UserInfoFragment.updateNickNameOf(fragment, text);
                    }
                }).setActionTextColor(Color.YELLOW)
                .show();
    }
}
