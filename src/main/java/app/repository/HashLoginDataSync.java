package app.repository;

import com.sellara.rolly.App;
import com.sellara.rolly.dto.LoginResult;

/**
 * Same replacement as LoginDataSync, used by loginLegacy. The caller's runInTransaction makes the
 * deletes and inserts succeed or fail together.
 */
public final class HashLoginDataSync implements Runnable {
    public final LoginResult loginResult;

    @Override
    public final void run() {
        App.companion.getDb().feedDao().deleteAll();
        App.companion.getDb().groupDao().deleteAll();
        App.companion.getDb().feedDao().insertAll(this.loginResult.getFeeds());
        App.companion.getDb().groupDao().insertAll(this.loginResult.getGroups());
    }

    public HashLoginDataSync(LoginResult loginResult) {
        super();
        this.loginResult = loginResult;
    }
}
