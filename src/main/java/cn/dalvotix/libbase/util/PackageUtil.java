/*
 * Reads this app's own package data. The name comes from the application instance, the version
 * name and code from its PackageInfo, and manifest meta-data from its ApplicationInfo. Lookup
 * failures become IllegalStateException.
 */
package cn.dalvotix.libbase.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.dalvotix.libbase.BaseApplication;

public class PackageUtil {

    public static String getPackageName() {
        return BaseApplication.getInstance().getPackageName();
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        // getLongVersionCode puts versionCodeMajor in the upper 32 bits, and the int cast keeps
        // only the lower versionCode part.
        return (int) packageInfo(context).getLongVersionCode();
    }

    /**
     * The manifest meta-data value as text, null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // toString turns non-string values into text, so an integer meta-data value of 5 comes
            // back as "5".
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
