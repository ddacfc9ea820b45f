/*
 * Replaces the local feeds and groups with those in a LoginResult: both tables are emptied first,
 * then refilled from the result. login runs it inside runInTransaction, so a failure rolls all
 * four steps back.
 */
package app.repository;

import com.sellara.rolly.App;
import com.sellara.rolly.dto.LoginResult;

public final class LoginDataSync implements Runnable {

    public final LoginResult loginResult;

    @Override
    public final void run() {
        App.Companion.getDatabase().feedDao().deleteAll();
        App.Companion.getDatabase().groupDao().deleteAll();
        App.Companion.getDatabase().feedDao().insertAll(this.loginResult.getFeeds());
        App.Companion.getDatabase().groupDao().insertAll(this.loginResult.getGroups());
    }

    public LoginDataSync(LoginResult loginResult) {
        super();
        this.loginResult = loginResult;
    }
}
