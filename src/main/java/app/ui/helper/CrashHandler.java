/*
 * Serves as an uncaught-exception handler: it logs the throwable, copies its stack trace to the
 * clipboard as plain text, then ends the process.
 */
package app.ui.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import com.sellara.rolly.App;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.jetbrains.annotations.NotNull;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(@NotNull Thread t, @NotNull Throwable e) {

        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);

        Log.e("com.sellara.rolly", "", e);

        String msg = sw.toString();

        // A null clipboard service just skips the copy, so the exit still happens.
        ClipboardManager cmb = (ClipboardManager) App.Companion.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);

        if (cmb != null) {
            cmb.setPrimaryClip(ClipData.newPlainText("Rolly", msg));
        }

        // Exits with status 1 so no thread runs on after the crash.
        System.exit(1);
    }

}
