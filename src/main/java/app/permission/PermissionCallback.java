/*
 * Callback that receives the request code and permission list once they are all granted.
 */
package app.permission;

import org.jetbrains.annotations.NotNull;

public interface PermissionCallback {

    void onPermissionsReady(int requestCode, @NotNull String[] perms);

}
