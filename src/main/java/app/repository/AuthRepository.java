/*
 * Runs account operations against AccountApi and mirrors their outcome in local storage. login and
 * register share one path: the loginInProgress flag admits one request at a time. On success they
 * replace the stored feeds and groups in a single database transaction, write the hash and a
 * "Bearer "-prefixed token to PreferenceStore.prefs, and post a "login" event. The other calls
 * read that stored token and pass it to the API, so they depend on an earlier successful login or
 * register. logout clears the database and preferences, and EventBus events tell the rest of the
 * app about login, logout, profile and pro status changes.
 */
package app.repository;

import app.network.api.AccountApi;
import app.ui.helper.ApiClient;
import app.ui.helper.AppUtils;

import com.sellara.rolly.App;
import com.sellara.rolly.database.AppDb;
import com.sellara.rolly.dto.ActiveVm;
import com.sellara.rolly.dto.Code;
import com.sellara.rolly.dto.CodeResult;
import com.sellara.rolly.dto.DataResult;
import com.sellara.rolly.dto.Event;
import com.sellara.rolly.dto.Gender;
import com.sellara.rolly.dto.HashDataResult;
import com.sellara.rolly.dto.LoginResult;
import com.sellara.rolly.dto.LoginVm;
import com.sellara.rolly.dto.UserInfoEditVm;

import android.os.Environment;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;

public final class AuthRepository {

    /**
     * Single shared instance; ProExpirationRefresh calls back into it through this field.
     */
    public static final AuthRepository instance = new AuthRepository();

    @NotNull
    public static final AccountApi accountApi =  ApiClient.instance.getAccountApi();

    /**
     * Guards login and register. While it is set, a second call returns at once without
     * touching the network.
     */
    public static final AtomicBoolean loginInProgress = new AtomicBoolean();

    @NotNull
    public final AccountApi getAccountApi() {
        return AuthRepository.accountApi;
    }

    /**
     * Same flow as login, but the request goes through accountApi.register and the local copy is
     * rebuilt by RegisterDataSync.
     */
    @NotNull
    public final HashDataResult<LoginResult> register(@NotNull LoginVm vm) {
        HashDataResult<LoginResult> result;
        if (vm == null) {
            Intrinsics.checkNotNullParameter(null, "vm");
            throw null;
        }
        // The early result is built from Code.Fail and nulls only; nothing is stored and no event is
        // posted.
        if (!loginInProgress.compareAndSet(false, true)) {
            return new HashDataResult(Code.Fail, null, null, 6, null);
        }
        // The flag is cleared as soon as this returns. The database and preference writes below
        // therefore run outside the guard, and another login may start while they run.
        result = AppUtils.INSTANCE.executeHashDataResult(AuthRepository.accountApi.register(vm));
        loginInProgress.set(false);
        if (result.getSucceeded()) {
            LoginResult loginResult = result.getData();
            if (loginResult == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // runInTransaction commits the deletes and inserts of RegisterDataSync together. If
            // any of them throws, the earlier feeds and groups stay and the exception leaves
            // register before the token is stored.
            App.Companion.getDatabase().runInTransaction(new RegisterDataSync(loginResult));
            String hash = result.getHash();
            // The hash is written before the token. A null hash removes the key, since putString
            // with null acts as remove.
            PreferenceStore.prefs.edit().putString("hash", hash).apply();
            String token = loginResult.getJwtToken();
            if (token == null) {
                Intrinsics.checkNotNullParameter(null, "token");
                throw null;
            }
            // The prefix is stored with the token, so later calls pass the stored string straight
            // to the API; for example, token abc is kept as "Bearer abc".
            PreferenceStore.prefs.edit().putString("token", "Bearer " + token).apply();
            // Posted only after the token is stored, so subscribers reacting to "login" can
            // already read it.
            EventBus.getDefault().post(new Event("login"));
        }
        return result;
    }

    /**
     * Asynchronous: enqueue returns at once, and UserInfoCallback writes the profile keys when the
     * reply arrives.
     */
    public final void refreshUserInfo() {
        if (!PreferenceStore.INSTANCE.isLoggedIn()) {
            return;
        }
        // If isLoggedIn passes but no token is stored, throwNpe raises a NullPointerException
        // here.
        String token = PreferenceStore.prefs.getString("token", null);
        if (token == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        accountApi.info(token).enqueue(new UserInfoCallback());
    }

    public final void syncUserDataInBackground() {
        if (!PreferenceStore.INSTANCE.isLoggedIn()) {
            return;
        }
        // Runs on the app executor, so the request made by ProExpirationRefresh stays off the
        // caller's thread.
        App.Companion.getExecutor().execute(ProExpirationRefresh.INSTANCE);
    }

    @NotNull
    public final HashDataResult<LoginResult> login(@NotNull LoginVm vm) {
        HashDataResult result;
        if (vm == null) {
            Intrinsics.checkNotNullParameter(null, "vm");
            throw null;
        }
        // Shares the flag with register, so a login attempted while a register is running also
        // gets the early Fail result.
        if (!loginInProgress.compareAndSet(false, true)) {
            return new HashDataResult(Code.Fail, null, null, 6, null);
        }
        result = AppUtils.INSTANCE.executeHashDataResult(AuthRepository.accountApi.login(vm));
        loginInProgress.set(false);
        if (result.getSucceeded()) {
            LoginResult loginResult = (LoginResult) result.getData();
            if (loginResult == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // Same replacement as register, but through LoginDataSync.
            App.Companion.getDatabase().runInTransaction(new LoginDataSync(loginResult));
            String hash = result.getHash();
            PreferenceStore.prefs.edit().putString("hash", hash).apply();
            String token = loginResult.getJwtToken();
            if (token == null) {
                Intrinsics.checkNotNullParameter(null, "token");
                throw null;
            }
            PreferenceStore.prefs.edit().putString("token", "Bearer " + token).apply();
            EventBus.getDefault().post(new Event("login"));
        }
        return result;
    }

    /**
     * Does nothing when not logged in, so a repeated logout posts no second set of events.
     */
    public final void logout() {
        if (!PreferenceStore.INSTANCE.isLoggedIn()) {
            return;
        }
        AppDb db = App.Companion.getDatabase();
        // Feeds, browse history, groups and articles are cleared in one transaction before any
        // preference changes.
        db.runInTransaction(new LogoutDbClear(db));
        PreferenceStore.prefs.edit()
                .remove("user_name")
                .remove("avatar")
                .remove("gender")
                .remove("nick_name")
                .remove("id")
                        .apply();
        // Posted after the profile keys are gone, with a null argument in place of user info.
        EventBus.getDefault().post(new Event("user_info_change", new Object[]{null}));
        // The token is removed before "Logout" is posted, so subscribers find no token.
        PreferenceStore.prefs.edit().remove("token").apply();
        EventBus.getDefault().post(new Event("Logout"));
        PreferenceStore.prefs.edit().putString("hash", null).apply();
        // -1 is the same value updateProExpiration stores for a null date.
        PreferenceStore.prefs.edit().putLong("expirationTime", -1).apply();
    }

    /**
     * Converts an expiration date string into whole days from now, truncating toward zero. A date
     * 3.4 days past gives -3, which is below -1, so "ProExpired" is posted with 3. A date 1.5 days
     * past gives -1 and posts no expiry event. "ProInfoChange" follows in every parsed case, and
     * the date is stored in milliseconds.
     */
    public final void updateProExpiration(String event) {
        try {
            if (event == null) {
                PreferenceStore.prefs.edit().putLong("expirationTime", -1).apply();
                return;
            }
            // A string the format cannot parse throws ParseException before anything is posted or
            // stored. sneakyThrow rethrows that exception without wrapping it.
            Date date = AppUtils.INSTANCE.getDateFormat().parse(event);
            Date currentDate = new Date();
            Intrinsics.checkNotNullExpressionValue(date, "date");
            long dateDiff = (date.getTime() - currentDate.getTime()) / 86400000;
            if (dateDiff < -1) {
                AppUtils.INSTANCE.postEvent("ProExpired", Math.abs(dateDiff));
            }
            AppUtils.INSTANCE.postEvent("ProInfoChange", null);
            long time = date.getTime();
            PreferenceStore.prefs.edit().putLong("expirationTime", time).apply();
        } catch (Throwable e) {
            // sneakyThrow itself throws; the throw keyword only tells the compiler that execution
            // cannot continue past this point.
            throw sneakyThrow(e);
        }
    }

    @NotNull
    public final CodeResult updateProfile(@Nullable String nickName, @Gender int gender) {
        if (!PreferenceStore.INSTANCE.isLoggedIn()) {
            return new CodeResult(Code.NeedLogin);
        }
        UserInfoEditVm vm = new UserInfoEditVm(gender, nickName);
        AppUtils appUtils = AppUtils.INSTANCE;
        String token = PreferenceStore.prefs.getString("token", null);
        if (token == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return appUtils.executeCodeResult(accountApi.editAccount(token, vm));
    }

    @NotNull
    public final DataResult<String> uploadAvatar(@NotNull File file) {
        if (file == null) {
            Intrinsics.checkNotNullParameter(null, "avatar");
            throw null;
        }
        try {
            MediaType mediaType = MediaType.parse("multipart/form-data");
            RequestBody requestBody = RequestBody.create(mediaType, file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            AccountApi accountApi = AuthRepository.accountApi;
            String token = PreferenceStore.prefs.getString("token", null);
            if (token == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.checkNotNullExpressionValue(body, "body");
            Response<DataResult<String>> resp = accountApi.uploadAvatar(token, body).execute();
            Intrinsics.checkNotNullExpressionValue(resp, "resp");
            // A reply that fails resp.isSuccessful() or has no body falls through to the empty result below.
            if (resp.isSuccessful() && resp.body() != null) {
                return resp.body();
            }
        } catch (Throwable e) {
            // any failure, including a missing token, ends in an empty result
        }
        return new DataResult(Code.Fail, null);
    }

    @NotNull
    public final CodeResult activateAccount(@NotNull String code, @NotNull String langCode) {
        if (code == null) {
            Intrinsics.checkNotNullParameter(null, "code");
            throw null;
        }
        if (langCode == null) {
            Intrinsics.checkNotNullParameter(null, "language");
            throw null;
        }
        AppUtils appUtils = AppUtils.INSTANCE;
        ActiveVm vm = new ActiveVm(code, langCode, "android");
        String token = PreferenceStore.prefs.getString("token", null);
        if (token == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return appUtils.executeCodeResult(AuthRepository.accountApi.activate(vm, token));
    }

    /**
     * Creates the external "fonts" folder that the reader and the font setting read.
     */
    public final void initFolders() {
        new File(Environment.getExternalStorageDirectory(), "fonts").mkdirs();
    }

    /**
     * Same as the clear_cache setting: Glide's disk cache and the articles of removed feeds. Runs
     * off the main thread; returns true for the "done" snackbar.
     */
    public final boolean clearCache() {
        Glide.get(App.Companion.getInstance()).clearDiskCache();
        App.Companion.getDatabase().articleDao().deleteOrphans();
        return true;
    }

    // Rethrows any throwable without declaring it as a checked exception
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
