/*
 * Reads and writes ints in the private "scanner_config" preferences file. writeInt uses apply, so
 * the value is visible to the next read at once while the disk write happens in the background.
 */
package com.lorsavia.scanner.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("scanner_config", Context.MODE_PRIVATE);
    }

    /** Unset reads as 1 (continuous). */
    public static int readInt(Context context, String key) {
        // Any unset key reads as 1, not just the scan mode.
        return sp(context).getInt(key, 1);
    }

    public static void writeInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
