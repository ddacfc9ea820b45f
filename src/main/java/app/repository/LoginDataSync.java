package app.repository;

import com.sellara.rolly.App;
import com.sellara.rolly.dto.LoginResult;

/**
 * Replaces local feeds and groups with those from loginResult. Deletes run first, so no old row
 * survives.
 */
public final class LoginDataSync implements Runnable {

    public final LoginResult loginResult;

    @Override
    public final void run() {
        App.companion.getDb().feedDao().deleteAll();
        App.companion.getDb().groupDao().deleteAll();
        App.companion.getDb().feedDao().insertAll(this.loginResult.getFeeds());
        App.companion.getDb().groupDao().insertAll(this.loginResult.getGroups());
    }

    public LoginDataSync(LoginResult loginResult) {
        super();
        this.loginResult = loginResult;
    }
}
