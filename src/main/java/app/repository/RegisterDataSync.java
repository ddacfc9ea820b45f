package app.repository;

import com.sellara.rolly.App;
import com.sellara.rolly.dto.LoginResult;

/**
 * Same replacement as LoginDataSync, used by register. The caller's runInTransaction makes the
 * deletes and inserts succeed or fail together.
 */
public final class RegisterDataSync implements Runnable {
    public final LoginResult loginResult;

    @Override
    public final void run() {
        App.Companion.getDatabase().feedDao().deleteAll();
        App.Companion.getDatabase().groupDao().deleteAll();
        App.Companion.getDatabase().feedDao().insertAll(this.loginResult.getFeeds());
        App.Companion.getDatabase().groupDao().insertAll(this.loginResult.getGroups());
    }

    public RegisterDataSync(LoginResult loginResult) {
        super();
        this.loginResult = loginResult;
    }
}
