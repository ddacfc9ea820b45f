/*
 * Receives the asynchronous reply to the account info request started by refreshUserInfo and
 * copies the returned profile into PreferenceStore.prefs.
 */
package app.repository;

import android.content.SharedPreferences;

import com.sellara.rolly.dto.Event;
import com.sellara.rolly.dto.UserInfo;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UserInfoCallback implements Callback<UserInfo> {

    /**
     * Failures only check their arguments; the stored profile stays as it was and no event is
     * posted.
     */
    @Override
    public void onFailure(@NotNull Call<UserInfo> call, @NotNull Throwable t) {
        if (call == null) {
            Intrinsics.checkNotNullParameter(null, "call");
            throw null;
        }
        if (t == null) {
            Intrinsics.checkNotNullParameter(null, "t");
            throw null;
        }
    }

    @Override
    public void onResponse(@NotNull Call<UserInfo> call, @NotNull Response<UserInfo> response) {
        if (call == null) {
            Intrinsics.checkNotNullParameter(null, "call");
            throw null;
        }
        if (response == null) {
            Intrinsics.checkNotNullParameter(null, "response");
            throw null;
        }
        // Only when response.isSuccessful() holds and response.body() is non-null are the five keys written, in
        // one editor and one apply(). "user_info_change" is then posted with the info.
        if (response.isSuccessful()) {

            UserInfo info = response.body();
            if (info != null) {
                UserInfo it = info;
                SharedPreferences.Editor editor = PreferenceStore.prefs.edit();
                editor.putString("user_name", it.getName());
                editor.putString("nick_name", it.getNickName());
                // These are the same five keys logout removes. id is stored as a long and gender
                // as an int, so readers must use getLong and getInt, since a mismatched getter
                // throws ClassCastException.
                editor.putLong("id", it.getId());
                editor.putString("avatar", it.getAvatar());
                editor.putInt("gender", it.getGender());
                editor.apply();
                EventBus.getDefault().post(new Event("user_info_change", it));
            }
        }
    }

}
