/*
 * Wipes local data. It clears Glide's disk cache for the app, deletes every stored article row,
 * then returns true. Glide's clearDiskCache must run off the main thread, so this must be invoked
 * on a background thread.
 */
package app.ui.main.handlers;

import com.sellara.rolly.App;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LogoutAction extends Lambda implements Function0 {
    public static final LogoutAction INSTANCE = new LogoutAction();

    public LogoutAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        com.bumptech.glide.Glide.get(App.Companion.getInstance()).clearDiskCache();
        App.Companion.getDatabase().articleDao().deleteAll();
        return true;
    }
}
