/*
 * Null-tolerant string helpers. equals treats two nulls as equal, and nullToEmpty maps null to an
 * empty string.
 */
package cn.dalvotix.lib_rn.util.commonscodec;

import android.text.TextUtils;

public class StringUtils {

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
