package app.permission;

import android.app.Activity;
import android.app.Dialog;

import java.lang.ref.WeakReference;

import app.permission.dialog.CustomPermissionTask;
import app.permission.dialog.PermissionCheckTask;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps one task and one activity in static fields, so all requests share the same state.
 */
public final class PermissionManager {

    @Nullable public static PermissionCheckTask currentTask;

    @Nullable
    public static WeakReference<Activity> activityRef;

    public static final PermissionManager instance = new PermissionManager();

    public void request(@NotNull Activity activity, @NotNull CustomPermissionTask requestCustomPermsTask) {
        if (activity == null) {
            Intrinsics.checkNotNullParameter(null, "activity");
            throw null;
        }

        if (requestCustomPermsTask == null) {
            Intrinsics.checkNotNullParameter(null, "requestCustomPermsTask");
            throw null;
        }

        // Track the requesting activity, replacing the reference when it is gone or a different activity asks
        if (PermissionManager.activityRef == null) {
            PermissionManager.activityRef = new WeakReference(activity);
        } else if (PermissionManager.activityRef.get() == null) {
            PermissionManager.activityRef = new WeakReference(activity);
        } else if (PermissionManager.activityRef.get() != activity) {

            // Reached only when the stored activity is still alive and is not the requesting one,
            // such as an instance recreated after rotation.
            PermissionManager.activityRef.clear();

            PermissionManager.activityRef = new WeakReference(activity);
        }

        /// if the request custom Permission task is showing, then skip this new one. return directly
        if (currentTask != null && currentTask.dialog.isShowing()) {
            return;
        }

        // A new task replaces the previous one unless that dialog is showing. The check runs
        // synchronously on the caller's thread, because doInBackground is called directly instead
        // of through execute.
        PermissionManager.currentTask = requestCustomPermsTask;
        PermissionManager.currentTask.doInBackground();
    }
}
