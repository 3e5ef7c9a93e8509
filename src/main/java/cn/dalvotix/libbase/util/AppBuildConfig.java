/*
 * Exposes this app's PRODUCT and DEBUG build flags to library code.
 */
package cn.dalvotix.libbase.util;

import cn.dalvotix.delivery.BuildConfig;

public class AppBuildConfig {

    public static boolean isProduct() {
        return BuildConfig.PRODUCT;
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}
