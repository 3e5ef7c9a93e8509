/*
 * Reads the current pixel height and width from the context's display metrics, which follow its
 * resource configuration.
 */
package com.lorsavia.scanner.util;

import android.content.Context;

public class CommonUtils {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
