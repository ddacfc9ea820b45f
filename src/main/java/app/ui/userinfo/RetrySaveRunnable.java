/*
 * Runnable carrying a save result and a position. When the result is false, it shows a long
 * snackbar on the fragment's recycler, and the snackbar's yellow retry action calls
 * UserInfoFragment.updateGenderOf with that same position.
 */
package app.ui.userinfo;

import android.graphics.Color;
import android.view.View;

import com.sellara.rolly.R;
import com.sellara.rolly.ui.login.userinfo.UserInfoFragment;
import com.google.android.material.snackbar.Snackbar;

/**
 * Shows a snackbar offering to retry when a save did not succeed.
 */
public final class RetrySaveRunnable implements Runnable {

    public final UserInfoFragment fragment;
    public final boolean succeeded;
    public final int position;

    public RetrySaveRunnable(UserInfoFragment fragment, boolean succeeded, int position) {
        this.fragment = fragment;
        this.succeeded = succeeded;
        this.position = position;
    }

    @Override
    public final void run() {
        // The snackbar appears only when succeeded is false.
        if (succeeded) return;

        Snackbar.make(fragment.recycler, R.string.save_failed, Snackbar.LENGTH_LONG)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The position captured at construction is sent again, so a retry repeats
                        // the same choice rather than reading a current one.
                        UserInfoFragment.updateGenderOf(fragment, position);
                    }
                }).setActionTextColor(Color.YELLOW)
                .show();
    }
}
