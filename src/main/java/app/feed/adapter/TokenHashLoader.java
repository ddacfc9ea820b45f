/*
 * Fetches the current server hash. It reads the stored "token" preference, builds the hash request
 * with that token through the feed API, and runs the request through AppUtils.executeHashResult,
 * returning whatever that produces. It holds no state, so one shared instance is used.
 */
package app.feed.adapter;

import android.content.SharedPreferences;

import app.network.api.FeedApi;
import app.repository.PreferenceStore;
import app.ui.helper.ApiClient;
import app.ui.helper.AppUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TokenHashLoader extends Lambda implements Function0 {
    public static final TokenHashLoader INSTANCE = new TokenHashLoader();

    public TokenHashLoader() {
        super(0);
    }

    @Override
    public Object invoke() {
        AppUtils appUtils = AppUtils.INSTANCE;
        FeedApi feedApi = ApiClient.instance.getFeedApi();
        SharedPreferences sharedPreferences = PreferenceStore.prefs;
        if (sharedPreferences != null) {
            // A missing token throws NullPointerException instead of sending a request, so this
            // may run only after a token has been saved.
            String string = sharedPreferences.getString("token", null);
            if (string != null) {
                return appUtils.executeHashResult(feedApi.getHash(string));
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("preferences");
        throw null;
    }
}
