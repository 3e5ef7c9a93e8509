/*
 * Holds shared constants for the React Native layer: keys for scenes, bundles, params and
 * preferences, user-facing error text, module and bundle names, file names, directories and
 * suffixes for stored and downloaded JS bundles, and int codes for refresh, loading, scanner, page
 * and web view actions.
 */
package cn.dalvotix.lib_rn;

public class RNConstants {
    public static final String SCENE_KEY = "scenekey";

    /** 打印机连接的错误提示 */
    public static final String PRINTER_CONNECT_ERROR_ALERT =
            "连接打印机失败，请重启打印机。(打印机未开机或打印机已被其他设备抢占)";

    /**
     * 模块的名称
     */
    public static final String MODULE_YH_DELIVERY_MAIN = "yh-delivery-main";

    /**
     * Codes 1 to 10 are all distinct, so each value stands for exactly one action; giving two
     * actions the same number would make them impossible to tell apart.
     */
    public static final int TURN_ON_PULL_UP_REFRESH = 1;
    public static final int TURN_ON_PULL_DOWN_REFRESH = 2;
    public static final int TURN_ON_BOTH_REFRESH = 3;
    public static final int TURN_OFF_PULL_REFRESH = 4;
    public static final int PULL_REFRESH_VIEW_FINISH_LOADING = 5;
    public static final int COMMON_LOADING_OPEN = 6;
    public static final int COMMON_LOADING_CLOSE = 7;
    public static final int REQUEST_START_QR_SCANNER = 8;
    public static final int OPEN_RN_PAGE = 9;
    public static final int SETUP_WEBVIEW_SETTING_BTN = 10;
    public static final String WEBVIEW_SETTING_TEXT = "WEBVIEW_SETTING_TEXT";
    public static final String WEBVIEW_SETTING_CALLBACK_NAME = "WEBVIEW_SETTING_CALLBACK_NAME";

    public static final String ERROR_START_QR_SCANNER = "Fail to start qr activity";
    public static final String ERROR_QR_SCANNER_RESULT = "Fail to do qr scanner";
    public static final String ERROR_QR_SCANNER_CANCELED = "Cancel QR Scanner";

    public static final String ERROR_ACTIVITY_DOESNT_EXIST =
            "ERROR_ACTIVITY_DOESNT_EXIST";

    //----------------- rn hotdata download features related constants -------------//
    /**
     * http请求中的“斜杠”符号
     */
    public static final String HTTP_SLASH_CHARACTER = "/";

    public static final String UNZIP_SECRET = "UNZIP_SECRET_PLACEHOLDER";

    public static final String JSBUNDLE_FILE_SUFFIX = ".js";
    public static final String JSBUNDLE_ZIP_FILE_SUFFIX = ".zip";
    /**
     * These directory names begin with a slash, so they can be appended straight to a base path
     * without adding a separator.
     */
    public static final String JSBUNDLE_DIR_FILE = "/jsbundle";
    public static final String JSBUNDLE_DOWNLOAD_DIR_FILE = "/jsbundle-download";
    public static final String JSBUNDLE_DIR_ASSETS = "assets://";
    public static final String JSBUNDLE_INFO_DOWNLOADED = "_download";
    public static final String JSBUNDLE_PACKAGE_FILE_NAME = "package.json";
    public static final String RN_PREFS_NAME = "SHARED_PREFERANCES_FOR_REACT_NATIVE";
    public static final String WEB_VIEW_ACTIVITY_RECIEVE_URL = "WEB_VIEW_ACTIVITY_RECIEVE_URL";
    public static final String BUNDLE_KEY = "bundlekey";
    public static final String PARAMS_KEY = "params";
    /**
     * Has the same text as MODULE_YH_DELIVERY_MAIN, so the two compare equal as strings.
     */
    public static final String BUNDLE_YH_DELIVERY_MAIN = "yh-delivery-main";
}
