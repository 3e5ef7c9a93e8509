/*
 * Wraps SharedPreferences access in static helpers so callers read and write single typed values
 * by key. Every overload without a file name passes null, which getSharePref turns into the app's
 * default preferences, while a non-empty name opens that named file through BaseApplication. Each
 * write uses a fresh Editor, mostly with apply(), and returns true at once. Only saveLong with
 * async false uses commit() and reports the real result. No state is kept here, so the calls may
 * come in any order.
 */
package cn.dalvotix.libbase.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.dalvotix.libbase.BaseApplication;

/**
 * Shared preferences 的操作作为基本功能，在这个类中并不直接进行其操作， 而是将其封装，在需要的地方进行调用。
 */

public class SharedPref {

    /**
     * Name of a cache file; passing it as spName selects that file instead of the default one.
     */
    public static final String SP_NAME_CACHE = "sp_cache";
    // 获取SharedPref文件
    public static SharedPreferences getSharePref(String spName) {
        // TextUtils.isEmpty treats both null and "" as empty, which is how every short overload
        // reaches the default file.
        if (TextUtils.isEmpty(spName)) {
            return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
        } else {
            // GINGERBREAD is API level 9. From there on a named file opens with
            // MODE_MULTI_PROCESS, so the framework checks the file on disk again when it is
            // fetched and values written by another process can be seen. Older levels use
            // MODE_PRIVATE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                return getSharePref(spName, Context.MODE_MULTI_PROCESS);
            } else {
                return getSharePref(spName, Context.MODE_PRIVATE);
            }
        }
    }

    private static SharedPreferences getSharePref(String spName, int mode) {
        return BaseApplication.getInstance().getSharedPreferences(spName, mode);
    }

    /**
     * 文件操作
     */
    // 保存Sharepref
    public static boolean saveString(String key, String values) {
        return saveString(key, values, null);
    }

    public static boolean saveString(String key, String values, String spName) {
        // apply() queues the disk write and cannot report failure, so the true below only means
        // the edit was made in memory.
        getSharePref(spName).edit().putString(key, values).apply();
        return true;
    }

    public static boolean saveInt(String key, int values) {
        return saveInt(key, values, null);
    }

    public static boolean saveInt(String key, int values, String spName) {
        getSharePref(spName).edit().putInt(key, values).apply();
        return true;
    }

    public static boolean saveLong(String key, long values) {
        // Defaults to the asynchronous path, so saveLong(key, v) behaves like the other savers.
        return saveLong(key, values, true);
    }

    public static boolean saveLong(String key, long values, boolean async) {
        return saveLong(key, values, null, async);
    }

    public static boolean saveLong(String key, long values, String spName, boolean async) {
        if (async) {
            getSharePref(spName).edit().putLong(key, values).apply();
            return true;
        } else {
            // commit() blocks until the write finishes and returns false if it fails, which makes
            // this the only saver whose result can be false.
            return getSharePref(spName).edit().putLong(key, values).commit();
        }
    }

    public static boolean saveFloat(Context context, String key, float values) {
        return saveFloat(context, key, values, null);
    }

    public static boolean saveFloat(Context context, String key, float values, String spName) {
        getSharePref(spName).edit().putFloat(key, values).apply();
        return true;
    }

    public static boolean saveBoolean(String key, boolean values) {
        return saveBoolean(key, values, null);
    }

    public static boolean saveBoolean(String key, boolean values, String spName) {
        getSharePref(spName).edit().putBoolean(key, values).apply();
        return true;
    }

    public static String getString(String key, String defValue) {
        return getString(key, defValue, null);
    }

    public static String getString(String key, String defValue, String spName) {
        // Returns defValue when the key is absent. SharedPreferences throws ClassCastException if
        // the key holds another type.
        return getSharePref(spName).getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getInt(key, defValue, null);
    }

    public static int getInt(String key, int defValue, String spName) {
        return getSharePref(spName).getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getLong(key, defValue, null);
    }

    public static long getLong(String key, long defValue, String spName) {
        return getSharePref(spName).getLong(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return getFloat(key, defValue, null);
    }

    public static float getFloat(String key, float defValue, String spName) {
        return getSharePref(spName).getFloat(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue, null);
    }

    public static boolean getBoolean(String key, boolean defValue, String spName) {
        return getSharePref(spName).getBoolean(key, defValue);
    }

    public static void remove(String key) {
        remove(key, null);
    }

    public static void remove(String key, String spName) {
        // Removing a missing key changes nothing, and apply() again returns before the write
        // reaches disk.
        getSharePref(spName).edit().remove(key).apply();
    }
}
