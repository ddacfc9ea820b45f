// Stand-in for Google Mobile Ads (AdMob) AdListener: the load callbacks an app overrides.
// Every method does nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
