// Stand-in for Tencent Bugly CrashReport: records its settings and whether reporting is on; sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    static String appId;
    static UserStrategy strategy;
    static boolean running;

    /**
     * context and debug go unused here, while Bugly's debug flag turns on its debug logging.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.strategy = strategy;
        running = true;
    }

    public static void startCrashReport() {
        running = true;
    }

    public static void closeCrashReport() {
        running = false;
    }

    public static class UserStrategy {
        boolean uploadProcess;
        String deviceId;
        String deviceModel;

        public UserStrategy(Context context) {
        }

        public void setUploadProcess(boolean upload) {
            uploadProcess = upload;
        }

        public void setDeviceID(String id) {
            deviceId = id;
        }

        public void setDeviceModel(String model) {
            deviceModel = model;
        }
    }
}
