/*
 * Compares a hash received from the server with the one stored under "hash". When they differ, it
 * stores the new value and triggers a feed sync on the fragment. A null hash, or a fragment that
 * is no longer alive, skips all of this, so a late response cannot start a sync on a fragment that
 * is gone.
 */
package app.feed.adapter;

import android.content.SharedPreferences;

import com.sellara.rolly.dto.HashResult;
import com.sellara.rolly.ui.subscription.FeedFragment;

import app.repository.PreferenceStore;
import app.ui.helper.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HashChangeHandler extends Lambda implements Function1 {
    public final FeedFragment fragment;

    public HashChangeHandler(FeedFragment feedFragment) {
        super(1);
        this.fragment = feedFragment;
    }

    @Override
    public Object invoke(Object hashResult) {
        HashResult hashResult2 = (HashResult) hashResult;
        Intrinsics.checkParameterIsNotNull(hashResult2, "it");
        if (hashResult2.getHash() != null && AppUtils.INSTANCE.isFragmentAlive(this.fragment)) {
            SharedPreferences sharedPreferences = PreferenceStore.prefs;
            if (sharedPreferences == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preferences");
                throw null;
            }
            // Only resync when the server hash differs from the stored one
            if (!Intrinsics.areEqual(sharedPreferences.getString("hash", null), hashResult2.getHash())) {
                String hash = hashResult2.getHash();
                SharedPreferences sharedPreferences2 = PreferenceStore.prefs;
                if (sharedPreferences2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("preferences");
                    throw null;
                }
                // The hash is saved before the sync starts. If that sync fails, the next response
                // with the same hash matches the stored value and triggers no new sync.
                SharedPreferences.Editor edit = sharedPreferences2.edit();
                edit.putString("hash", hash);
                edit.apply();
                FeedFragment.syncFeedsOf(this.fragment);
            }
        }
        return Unit.INSTANCE;
    }
}
