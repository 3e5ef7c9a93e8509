/*
 * Opens system settings screens: general settings, this app's details page and location settings.
 * All three go through one helper that starts the intent in a new task.
 */
package cn.dalvotix.delivery.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens system settings screens; callers pass an application context, hence NEW_TASK.
 */
public class SettingUtil {
    public static void openSettings(Context context) {
        start(context, new Intent(Settings.ACTION_SETTINGS));
    }

    public static void openAppDetails(Context context) {
        // The details screen picks its app from a package: uri, which here is package: followed by
        // this app's package name.
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName())));
    }

    public static void openLocationSettings(Context context) {
        start(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private static void start(Context context, Intent intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
