/*
 * Checks a list of runtime permissions against an activity and, when all are granted, reports them
 * through PermissionCallback; otherwise, on API 23 and later, it asks the activity to request
 * them. The constructor also builds an AlertDialog whose message is the denied text plus a
 * settings tip that names the app label. The dialog is stored but never shown by this class. The
 * activity is held only through a WeakReference, so both the constructor and doInBackground throw
 * a NullPointerException if it has been collected.
 */
package app.permission.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.permission.PermissionCallback;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PermissionCheckTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Fixed at 1000 by the constructor; the same value goes to onPermissionsReady and to
     * requestPermissions, so both paths report one code.
     */
    public final int requestCode;

    /**
     * Never null after construction: a null or empty argument becomes an empty array, and
     * doInBackground then does nothing.
     */
    public String[] perms;

    @NotNull
    public PermissionCallback callback;

    /**
     * Built once from dialogBuilder at the end of the constructor, so later changes to title or
     * deniedMessage do not reach it.
     */
    @Nullable
    public Dialog dialog;

    @NotNull
    public WeakReference<Activity> activityRef;

    @NotNull
    public AlertDialog.Builder dialogBuilder;

    @NotNull
    public String title;
    @NotNull
    public String deniedMessage;
    @NotNull
    public final String resetTip;

    public PermissionCheckTask(@NonNull @NotNull Activity activity, @Nullable String[] perms, @NotNull String deniedTipText, boolean cancelable, @Nullable Dialog customDialogView, @Nullable Dialog customDialogBackground, @NonNull @NotNull PermissionCallback permsCallBack) {

        super();

        this.title = "提示";
        this.deniedMessage = "拒绝相关权限，将影响相关功能的使用。";
        this.resetTip = "\n请重新授权";
        if(activity == null) {
            Intrinsics.checkNotNullParameter(null, "activity");
            throw null;
        } else if(deniedTipText == null) {
            Intrinsics.checkNotNullParameter(null, "deniedTipText");
            throw null;
        } else if(permsCallBack == null) {
            Intrinsics.checkNotNullParameter(null, "permsCallBack");
            throw null;
        } else {
            this.callback = permsCallBack;
            // An empty deniedTipText keeps the default message; any other text replaces it
            // completely.
            if (!deniedTipText.isEmpty()) {
                this.deniedMessage = deniedTipText;
            }
            if(perms != null && perms.length != 0) {
                this.perms = perms;
            } else {
                this.perms = new String[0];
            }

            this.requestCode = 1000;
            this.activityRef = new WeakReference(activity);

            // A second weak reference to the same activity; if the activity is already gone, get
            // returns null and the constructor throws.
            WeakReference weakReference = new WeakReference(this.activityRef.get());
            String appinstall = "";
            Context context = (Context)weakReference.get();
            if(context == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                PackageManager pm = context.getPackageManager();

                // If the package lookup fails, the stack trace is printed and the label stays
                // empty, so the tip shows no app name.
                try {
                    Context packageContext = (Context)weakReference.get();
                    if(packageContext == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    } else {
                        ApplicationInfo appInfo = pm.getApplicationInfo(packageContext.getPackageName(), 0);
                        appinstall = appInfo.loadLabel(pm).toString();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // Appended after deniedMessage in the dialog body, so the user sees the denial
                // text first and the settings path second.
                String resetPermTip = "\n请在[设置-应用-" + appinstall + "-权限]中设置";
                // setCancelable and the negative button both follow cancelable: when it is false,
                // back and outside taps do nothing, and "cancel" finishes the activity instead of
                // closing the dialog.
                AlertDialog.Builder builder = (new AlertDialog.Builder((Context)this.activityRef.get())).setTitle((CharSequence)this.title).setMessage((CharSequence)(this.deniedMessage + resetPermTip)).setCancelable(cancelable).setNegativeButton((CharSequence)"取消", (DialogInterface.OnClickListener)(new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if(cancelable) {
                            dialog.cancel();
                        } else {
                            // The activity is read again at click time, so a click after it has
                            // been collected throws instead of finishing anything.
                            Activity activity = (Activity)PermissionCheckTask.this.activityRef.get();
                            if(activity == null) {
                                Intrinsics.throwNpe();
                                throw null;
                            }

                            activity.finish();
                        }

                    }
                }));
                Intrinsics.checkNotNullExpressionValue(builder, "AlertDialog.Builder(weak\u2026     }\n                })");
                this.dialogBuilder = builder;
                this.dialog = (Dialog)this.dialogBuilder.create();
            }
        }
    }

    @Override
    @NotNull
    public Boolean doInBackground(@NotNull Void ... params) {
        if(params == null) {
            Intrinsics.checkNotNullParameter(null, "params");
            throw null;
        } else {
            //仅当权限列表不为空的时候请求权限
            if(this.perms != null && this.perms.length != 0) {
                // The context is needed only for checkSelfPermission; a collected activity makes
                // the whole check fail with an NPE.
                Context context = (Context)this.activityRef.get();
                if(context == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                // The grant loop reads this copy, while the callback and requestPermissions get
                // the field itself.
                String[] perms = Arrays.copyOf(this.perms, this.perms.length);
                if(perms == null) {
                    Intrinsics.checkNotNullParameter(null, "perms");
                    throw null;
                }

                boolean granted;
                // Below API 23 permissions are granted at install time, so every permission counts
                // as granted and the callback always fires.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    granted = true;
                    // Example: for {CAMERA, RECORD_AUDIO} with CAMERA denied, the first check
                    // fails, granted becomes false, and RECORD_AUDIO is never checked.
                    for (String perm : perms) {
                        // The loop stops at the first permission that is not granted.
                        if(ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            break;
                        }
                    }
                } else {
                    Log.w("PermsUtils", "hasPermissions: API 版本小于 M,默认为true");
                    granted = true;
                }

                if(granted) {
                    callback.onPermissionsReady(requestCode, this.perms);
                } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Activity activity = (Activity)activityRef.get();
                    if(activity == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    // Requests the whole list again, including any entries that are already
                    // granted; the result arrives in the activity with requestCode.
                    activity.requestPermissions(this.perms, requestCode);
                }
            }

            // False is returned on every path, even after the callback has run, so the result does
            // not say whether permissions were granted.
            return false;
        }
    }
}
