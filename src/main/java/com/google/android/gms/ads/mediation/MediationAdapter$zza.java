package com.google.android.gms.ads.mediation;

import android.os.Bundle;

/**
 * Object that holds mediation capabilities.
 */
public final class MediationAdapter$zza {

    /**
     * Stores mediation capabilities.
     */
    public int zzeia;

    /**
     * Marks the capabilities as enabled by setting the stored value to 1; the argument is not used.
     *
     * @param capability
     *            ignored.
     * @return This object, for chaining calls.
     */
    public final MediationAdapter$zza zzdd(int capability) {
        // Assigned, not combined with the argument, so repeated calls leave the value at 1.
        this.zzeia = 1;
        return this;
    }

    /**
     * @return A {@code Bundle} holding the capabilities value under the key "capabilities".
     */
    public final Bundle zzaav() {
        Bundle bundle = new Bundle();
        // The value is 0 unless zzdd ran before this call, since an int field defaults to 0.
        bundle.putInt("capabilities", zzeia);
        return bundle;
    }
}
