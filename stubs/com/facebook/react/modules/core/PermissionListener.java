// Stand-in for React Native's PermissionListener: receives an activity's permission results; true when done.
package com.facebook.react.modules.core;

public interface PermissionListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
