// Stand-in for Google Mobile Ads (AdMob) AdRequest: an empty ad request built by its Builder.
// This build carries no ads SDK, so a request only says "load an ad" and holds no targeting.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The ad server answered, but had no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
