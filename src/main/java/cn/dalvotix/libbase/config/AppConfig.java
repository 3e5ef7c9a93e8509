/*
 * Holds the analytics server endpoints and the app's version values as static fields.
 */
package cn.dalvotix.libbase.config;

public class AppConfig {
    //神策
    public static final String SA_SERVER_URL = "https://analytics.example/sa?project=delivery_production";
    /**
     * Differs from the production endpoint only in its project query parameter.
     */
    public static final String SA_SERVER_URL_DEBUG = "https://analytics.example/sa?project=delivery_develop";

    /**
     * These mutable statics have no initializer here, so they read 0 or null until something
     * assigns them.
     */
    public static long VERSION_CODE;
    public static String VERSION_NAME;
    public static long VERSION_CODE_PRE;
    public static String VERSION_NAME_PRE;
    /**
     * Key names under which the version code and version name are stored.
     */
    public static final String KEY_VERSION_CODE = "app_version_code";
    public static final String KEY_VERSION_NAME = "app_version_name";
}
