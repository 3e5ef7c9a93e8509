/*
 * Checks that every permission result in an array is granted.
 */
package com.fennerio.scan

import android.content.pm.PackageManager

object PermissionUtil {
    /**
     * 判断是否开启权限
     */
    fun verifyPermissions(grantResults: IntArray): Boolean {
        // An empty array, such as from a cancelled request, counts as not granted.
        if (grantResults.size < 1) {
            return false
        }
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }
}
