/*
 * Handles a button of the logout confirmation dialog by passing AppUtils.runWithFragment two
 * lambdas, one calling the repository's logout and one finishing the fragment's activity, with 0L
 * as the last argument.
 */
package app.account.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.sellara.rolly.ui.login.account.AccountFragment;

import app.ui.helper.AppUtils;

import kotlin.Unit;

public final class LogoutConfirmListener implements DialogInterface.OnClickListener {

    public final AccountFragment fragment;

    public LogoutConfirmListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.INSTANCE.runWithFragment(
                fragment,
                fragment.handler,
                () -> {
                    fragment.repository.logout();
                    return Unit.INSTANCE;
                },
                it -> {
                    Activity activity = fragment.getActivity();
                    // getActivity returns null once the fragment is detached, so in that case the
                    // finish is skipped instead of throwing.
                    if (activity != null) activity.finish();
                    return Unit.INSTANCE;
                },
                0L);
    }
}
