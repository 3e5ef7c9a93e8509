/*
 * Identifies the current process. getProcessName scans the running processes for a pid, and
 * isMainProcess compares the current process's name with the process name in the app's
 * ApplicationInfo.
 */
package cn.dalvotix.lib_utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.List;

public class ProcessUtils {

    public static boolean isMainProcess(Context context) throws PackageManager.NameNotFoundException {
        String mainProcess = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).processName;
        // If no name is found for this pid, the comparison is false, so an unknown process is not
        // treated as main.
        return mainProcess.equals(getProcessName(context, Process.myPid()));
    }

    /**
     * Null when no running process of this app has that pid.
     */
    public static String getProcessName(Context context, int pid) {
        List<ActivityManager.RunningAppProcessInfo> list =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        // getRunningAppProcesses can return null, which is handled like an empty list.
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
