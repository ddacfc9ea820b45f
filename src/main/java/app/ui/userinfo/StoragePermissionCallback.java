/*
 * Permission callback that, once onPermissionsReady is called, shows its fragment's avatar dialog
 * for the stored view.
 */
package app.ui.userinfo;

import android.view.View;

import com.sellara.rolly.ui.login.userinfo.UserInfoFragment;

import org.jetbrains.annotations.NotNull;

import app.permission.PermissionCallback;

public final class StoragePermissionCallback implements PermissionCallback {

    public final UserInfoFragment fragment;
    public final View view;

    public StoragePermissionCallback(UserInfoFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onPermissionsReady(int requestCode, @NotNull String[] perms) {
        // The request code and permission list are ignored, so every ready callback calls
        // showAvatarDialog.
        UserInfoFragment.showAvatarDialog(fragment, view);
    }
}
