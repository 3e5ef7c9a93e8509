/*
 * App-level helpers that supply the application instance. getProcessName delegates to ProcessUtils
 * and returns null for an unknown pid. isUpgrade compares two AppConfig version codes.
 */
package cn.dalvotix.libbase.util;

import cn.dalvotix.lib_utils.ProcessUtils;
import cn.dalvotix.libbase.BaseApplication;
import cn.dalvotix.libbase.config.AppConfig;

public class AppUtil {

    public static String getProcessName(int pid) {
        return ProcessUtils.getProcessName(BaseApplication.getInstance(), pid);
    }

    /**
     * True when the version saved by the previous launch differs from this one (also on first
     * install, where none was saved).
     */
    public static boolean isUpgrade() {
        return AppConfig.VERSION_CODE_PRE != AppConfig.VERSION_CODE;
    }
}
