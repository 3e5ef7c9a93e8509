// Stand-in for com.hjq.permissions OnPermissionCallback: the result of an XXPermissions request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    /**
     * Abstract here; XXPermissions gives onDenied an empty default.
     */
    void onDenied(List<String> permissions, boolean never);
}
