/*
 * On click, starts the pro screen from the main activity, which serves both as the intent's
 * context and as the launcher. The clicked view is ignored.
 */
package app.ui.main.handlers;

import android.view.View;

import com.sellara.rolly.ui.login.pro.ProActivity;
import com.sellara.rolly.ui.main.MainActivity;

public final class ProClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ProClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        mainActivity.startActivity(ProActivity.Companion.createIntent(mainActivity));
    }
}
