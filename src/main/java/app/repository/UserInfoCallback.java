package app.repository;

import android.content.SharedPreferences;

import com.sellara.rolly.dto.Event;
import com.sellara.rolly.dto.UserInfo;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import q.n_2;

/**
 * Mirrors the account info into preferences under the same keys that logout removes.
 */
public final class UserInfoCallback implements q.d<UserInfo> {

    @Override
    public void a(@NotNull q.b<UserInfo> call, @NotNull Throwable t) {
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
    public void a(@NotNull q.b<UserInfo> call, @NotNull n_2<UserInfo> response) {
        if (call == null) {
            Intrinsics.checkNotNullParameter(null, "call");
            throw null;
        }
        if (response == null) {
            Intrinsics.checkNotNullParameter(null, "response");
            throw null;
        }
        // Only when response.a() holds and response.b is non-null are the five keys written, in
        // one editor and one apply(). "user_info_change" is then posted with the info.
        if (response.a()) {

            UserInfo info = response.b;
            if (info != null) {
                UserInfo it = info;
                SharedPreferences.Editor editor = PreferenceStore.prefs.edit();
                editor.putString("user_name", it.getName());
                editor.putString("nick_name", it.getNickName());
                editor.putLong("id", it.getId());
                editor.putString("avatar", it.getAvatar());
                editor.putInt("gender", it.getGender());
                editor.apply();
                EventBus.getDefault().post(new Event("user_info_change", it));
            }
        }
    }

}
