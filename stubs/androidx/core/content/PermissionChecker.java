// Stand-in for androidx.core PermissionChecker: hands on to Context.checkPermission.
package androidx.core.content;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionChecker {
    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;

    public static int checkPermission(Context context, String permission, int pid, int uid, String packageName) {
        // Ignores pid checks beyond the framework and ignores packageName and app-ops, so it never
        // returns the app-op denial that PermissionChecker can.
        return context.checkPermission(permission, pid, uid);
    }
}
