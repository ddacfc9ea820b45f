/*
 * Fetches the pro expiration with the stored token and, on success, hands the returned string to
 * updateProExpiration. A failed result leaves the stored expirationTime as it was, and a success
 * with null data stores -1.
 */
package app.repository;

import app.ui.helper.AppUtils;

import com.sellara.rolly.dto.DataResult;

import kotlin.jvm.internal.Intrinsics;

public final class ProExpirationRefresh implements Runnable {

    public static final ProExpirationRefresh INSTANCE = new ProExpirationRefresh();

    @Override
    public final void run() {
        String token = PreferenceStore.prefs.getString("token", null);
        if (token == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        DataResult dataResult = AppUtils.INSTANCE.executeDataResult(
                AuthRepository.instance.getAccountApi().getProInfo(token));
        if (!dataResult.isSuccess()) {
            return;
        }
        AuthRepository.instance.updateProExpiration((String) dataResult.getData());
    }

}
