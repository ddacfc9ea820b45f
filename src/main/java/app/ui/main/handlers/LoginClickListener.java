/*
 * Routes a click on the account entry by login state: logged-in users go to the account screen,
 * everyone else to the password login screen. The state is checked on every click, so the
 * destination always follows the state at that moment.
 */
package app.ui.main.handlers;

import android.content.Intent;
import android.view.View;

import app.repository.PreferenceStore;
import com.sellara.rolly.ui.login.account.AccountActivity;
import com.sellara.rolly.ui.login.pwdLogin.PwdLoginActivity;
import com.sellara.rolly.ui.main.MainActivity;

public final class LoginClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public LoginClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        if (PreferenceStore.INSTANCE.isLoggedIn()) {
            intent = AccountActivity.companion.createIntent(this.activity);
        } else {
            intent = PwdLoginActivity.Companion.createIntent(this.activity);
        }
        this.activity.startActivity(intent);
    }
}
