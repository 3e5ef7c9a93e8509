/*
 * Looks up the current process's name by passing this process's pid to
 * ProcessUtils.getProcessName.
 */
package com.yh.base.lib.utils

import android.content.Context
import android.os.Process
import cn.dalvotix.lib_utils.ProcessUtils

object DisplayUtil {
    /**
     * Null when the process is not among the app's running processes.
     */
    fun getCurrentProcessName(context: Context): String? = ProcessUtils.getProcessName(context, Process.myPid())
}
