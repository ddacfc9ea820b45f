/*
 * Dialog button handler for the MainActivity held in target. Both kinds finish the activity, and
 * kind 0 first starts the pro screen so that it opens as the main activity closes. The button
 * index argument is ignored, and any other kind throws a NullPointerException.
 */
package unnamed;

import android.content.DialogInterface;

import com.sellara.rolly.ui.login.pro.ProActivity;
import com.sellara.rolly.ui.main.MainActivity;

// kind 0 opens the pro screen before closing, kind 1 only closes the activity.
public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.kind != 0) {
            if (this.kind != 1) {
                throw null;
            }
            ((MainActivity) this.target).finish();
            return;
        }
        MainActivity mainActivity = (MainActivity) this.target;
        mainActivity.startActivity(ProActivity.Companion.createIntent(mainActivity));
        ((MainActivity) this.target).finish();
    }

    public MainDialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
