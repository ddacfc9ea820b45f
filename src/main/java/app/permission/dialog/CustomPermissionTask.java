/*
 * Permission task that passes null for both custom dialog arguments, so it relies on the
 * AlertDialog the base class builds from the denied text and cancelable flag. It adds no behaviour
 * of its own; PermissionManager.request runs it through doInBackground, which checks the
 * permissions and either calls the callback or asks the activity to request them.
 */
package app.permission.dialog;

import android.app.Activity;
import android.app.Dialog;

import app.permission.PermissionCallback;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomPermissionTask
        extends PermissionCheckTask {
    public CustomPermissionTask(@NotNull Activity activity, @Nullable String[] perms, @NotNull String deniedTipText, boolean cancelable, @NotNull PermissionCallback permsCallBack) {

        // Both Dialog arguments are null here, so the base constructor's own builder produces the
        // only dialog this task has.
        super(activity, perms, deniedTipText, cancelable, (Dialog)null, (Dialog) null, permsCallBack);
        if(activity == null) {
            Intrinsics.checkNotNullParameter(null, "activity");
            throw null;
        } else if(deniedTipText == null) {
            Intrinsics.checkNotNullParameter(null, "deniedTipText");
            throw null;
        } else if(permsCallBack == null) {
            Intrinsics.checkNotNullParameter(null, "permsCallBack");
            throw null;
        }
    }
}
