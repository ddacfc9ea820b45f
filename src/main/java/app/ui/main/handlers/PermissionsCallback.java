/*
 * Shows the import dialog in the main activity once the requested permissions are reported ready.
 * The request code and permission names are not inspected, so every ready request leads to the
 * dialog.
 */
package app.ui.main.handlers;

import com.sellara.rolly.ui.main.MainActivity;

import app.permission.PermissionCallback;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PermissionsCallback implements PermissionCallback {
    public final MainActivity activity;

    public PermissionsCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onPermissionsReady(int requestCode, @NotNull String[] perms) {
        Intrinsics.checkParameterIsNotNull(perms, "perms");
        this.activity.showImportDialog();
    }
}
