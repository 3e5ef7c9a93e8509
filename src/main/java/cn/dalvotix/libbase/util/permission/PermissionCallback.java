/*
 * Told the outcome of a permission request: granted or denied.
 */
package cn.dalvotix.libbase.util.permission;

public interface PermissionCallback {
    void permissionGranted();
    void permissionDenial();
}
