/*
 * When run, finishes the fragment's host activity, or does nothing if the fragment no longer has
 * an activity.
 */
package app.ui.login.pwd;

import android.app.Activity;

public final class FinishRunnable implements Runnable {
    public final PwdLoginFragment fragment;

    public final void run() {
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }

    }

    public FinishRunnable(PwdLoginFragment pl) {
        this.fragment = pl;
    }
}
