/*
 * Serves two buttons of the TextFragment held in target. Kind 0 marks the ad as shown, shows the
 * interstitial and hides the button; kind 1 starts the pro screen. Any other kind throws a
 * NullPointerException on click.
 */
package unnamed;

import android.view.View;

import app.reader.ui.TextFragment;
import com.sellara.rolly.App;
import com.sellara.rolly.ui.login.pro.ProActivity;

// kind 0 shows the interstitial ad, kind 1 opens the pro screen.
public final class AdClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        if (this.kind != 0) {
            if (this.kind != 1) {
                throw null;
            }
            TextFragment textFragment = (TextFragment) this.target;
            textFragment.startActivity(ProActivity.Companion.createIntent(textFragment.getContext()));
            return;
        }
        ((TextFragment) this.target).adShowed = true;
        // Raises the app-wide activity count by one, read through the companion and stored in the
        // static field, before the ad is shown.
        App.activityCount = App.Companion.getActivityCount() + 1;
        ((TextFragment) this.target).interstitialAd.show();
        // The ad button is gone after one use.
        ((TextFragment) this.target).btnAd.setVisibility(View.GONE);
    }

    public AdClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
