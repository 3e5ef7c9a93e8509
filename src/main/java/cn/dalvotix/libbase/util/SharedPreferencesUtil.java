/*
 * Wraps one SharedPreferences file, opened in private mode and chosen by name at construction,
 * either through the BaseApplication instance or a given Context. The string constants are key and
 * file names for callers to pass in; the class itself never refers to them. The getters fall back
 * to null, 0 or a given default when a key is absent. geteditor hands out a fresh Editor whose
 * changes persist only once the caller applies or commits it.
 */
package cn.dalvotix.libbase.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dalvotix.libbase.BaseApplication;

public class SharedPreferencesUtil {

    public static final String PRE_TOKEN = "token";
    public static final String PRE_USER_ID = "userid";
    public static final String PRE_SHOP_NAME = "shopname";
    public static final String PRE_SHOP_ID = "shopid";
    public static final String PRE_NAME = "salesclerkname";
    public static final String PREFERENCE = "yhshop_login";
    public static final String PRE_LOCAL_USERNAME = "local_username";
    public static final String PRE_LOCAL_USERPWD = "local_userpwd";
    public static final String PRE_DEVICE_CODE = "devicecode";
    public static final String PRE_LICENSE_KEY = "licensekey";
    public static final String ENVIRONMENT_STATUS = "environment_status";

    //=====memberTokenInfo
    public static final String GET_MEMBER_TOKENTIME = "get_member_tokentime";
    public static final String MEMBER_POSTOKEN = "posmembertoken";
    public static final String MEMBER_EXPIREIN = "expirein";
    public static final String MEMBER_ID = "memberid";
    public static final String MEMBER_NICKNAME = "nickname";
    public static final String MEMBER_MOBILE = "mobile";
    public static final String MEMBER_GRADE = "grade";
    public static final String MEMBER_GRADEID = "gradeId";

    public static final String BAR_CODE = "barcode";

    /**
     * Set once in a constructor and never reassigned; the null checks below guard reads against
     * it.
     */
    private SharedPreferences preferences;

    public SharedPreferencesUtil(String name) {
        preferences = BaseApplication.getInstance().getSharedPreferences(name,
                Context.MODE_PRIVATE);
    }

    public SharedPreferencesUtil(Context context, String name) {
        preferences = context
                .getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Each call makes a new Editor, so edits must be chained on one returned instance and finished
     * with apply() or commit().
     */
    public SharedPreferences.Editor geteditor() {
        return preferences.edit();
    }

    public String getStringValue(String key) {
        if (preferences == null) {
            return null;
        }
        return preferences.getString(key, null);
    }

    /**
     * 0 stands for both an absent key and a stored 0, so callers cannot tell them apart.
     */
    public long getLongValue(String key) {
        if (preferences == null) {
            return 0;
        }
        return preferences.getLong(key, 0);
    }

    public int getIntValue(String key) {
        if (preferences == null) {
            return 0;
        }
        return preferences.getInt(key, 0);
    }

    /**
     * Unlike the other getters this one takes a default, which is used when the key is absent. The
     * null-preferences branch returns false instead.
     */
    public boolean getBooValue(String key, boolean defValue) {
        if (preferences == null) {
            return false;
        }
        return preferences.getBoolean(key, defValue);
    }
}
