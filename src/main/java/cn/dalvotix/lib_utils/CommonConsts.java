/*
 * Holds the shared log tag string for this library module.
 */
package cn.dalvotix.lib_utils;

public class CommonConsts {
    public static final String TAG = "lib";

}
