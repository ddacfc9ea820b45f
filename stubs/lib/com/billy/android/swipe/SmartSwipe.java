// Stand-in for the SmartSwipe library (com.billy.android:smart-swipe): only its dp-to-pixel helper.
package com.billy.android.swipe;

import android.content.Context;

public final class SmartSwipe {
    private SmartSwipe() {
    }

    /** Converts dp to whole pixels for the context's screen density. */
    public static int dp2px(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }
}
