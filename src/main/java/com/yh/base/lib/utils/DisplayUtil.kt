package com.yh.base.lib.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object DisplayUtil {
    /**
     * Null when the process is not among the app's running processes.
     */
    fun getCurrentProcessName(context: Context): String? {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }
}
