/*
 * Collects the string keys used to pass values between screens as intent or bundle extras, plus a
 * few literal argument values and the deep-link pieces for opening a web page in the app. The
 * sending and receiving screens must use the same key, so changing a value breaks any reader that
 * still uses the old one.
 */
package cn.dalvotix.libbase.constans;

/**
 * 常用常量
 */

public class ExtraConstans {
    public static final String EXTRA_DISTRIBUTION_ID = "EXTRA_DISTRIBUTION_ID";
    public static final String EXTRA_DISTRIBUTION_NO = "EXTRA_DISTRIBUTION_NO";
    //收货任务单传参
    public static final String EXTRA_PATCH_ID = "EXTRA_PATCH_ID";
    public static final String EXTRA_CREATE_TIME_START = "EXTRA_CREATE_TIME_START";
    public static final String EXTRA_CREATE_TIME_END = "EXTRA_CREATE_TIME_END";
    public static final String EXTRA_BOX_NUMBER = "EXTRA_BOX_NUMBER";
    public static final String EXTRA_PATCH_NO = "EXTRA_PATCH_NO";
    public static final String EXTRA_DELIVERY_HUB_ID = "EXTRA_DELIVERY_HUB_ID";
    public static final String EXTRA_CARRIERTD = "EXTRA_CARRIERTD";
    public static final String EXTRA_DELIVERY_HUB_NO = "EXTRA_DELIVERY_HUB_NO";
    /**
     * From here the keys are lowercase strings that do not mirror the constant names, so search by
     * constant rather than by value when tracing a reader.
     */
    public static final String EXTRA_TASK_GROUP_STATUS = "extra_taskgroupstatus";
    public static final String EXTRA_MOVE_TASK_TYPE = "move_task_type";
    public static final String EXTRA_MOVE_TASK_INFO = "move_task_info";
    public static final String EXTRA_MOVE_TASK_GROUP_ID = "move_task_group_id";
    public static final String EXTRA_DETAILS_ARG_PORISTION = "extra_detail_position";
    public static final String EXTRA_IS_RECEIPT_FINISH = "extra_isreceiptfinish";
    public static final String EXTRA_RECEIPT_MODE = "extra_receipt_mode";
    public static final String EXTRA_COMMON_COMPLETE_ICON_ID = "extra_common_complete_icon_id";
    public static final String EXTRA_COMMON_COMPLETE_JUMP_INTENT = "extra_common_complete_jump_intent";
    public static final String EXTRA_COMMON_COMPLETE_PAGE_TITLE = "extra_common_complete_page_title";
    public static final String EXTRA_COMMON_COMPLETE_TIPS = "extra_common_complete_tips";

    /**
     * These three are filter values for receipt status, not extra keys.
     */
    public static final String EXTRA_RECEIPT_HAS_COMPLETED = "1";
    public static final String EXTRA_RECEIPT_UNFINISHED = "0";
    public static final String EXTRA_RECEIPT_ALL = "";
    public static final String EXTRA_AUTO_CREATE_LPN = "extra_auto_create_lpn";
    //分拣拣货任务单界面
    public static final String EXTRA_DIVIDE_PICK_ALL_TASK = "extra_divide_pick_all_task";
    //分拣复核
    public static final String EXTRA_RECHECK_SCAN_CONTAINER_BUNDLE = "EXTRA_RECHECK_SCAN_CONTAINER_BUNDLE";
    public static final String EXTRA_RECHECK_SCAN_CONTAINER = "EXTRA_RECHECK_SCAN_CONTAINER";
    public static final String EXTRA_RECHECK_ORDER_NOMBER = "EXTRA_RECHECK_ORDER_NOMBER";
    public static final String EXTRA_RECHECK_TASK_TOTAL = "EXTRA_RECHECK_TASK_TOTAL";
    public static final String EXTRA_RECHECK_TASK_DETAI_ORDERID = "EXTRA_RECHECK_TASK_DETAI_ORDERID";
    //上架状态
    public static final String EXTRA_ARG_TO_RECEIVE = "2";
    public static final String EXTRA_ARG_IN_SHELF = "3";
    //唤起mobileH5网页
    public static final String SCHEMA_HOST = "myyh://partner.example";
    public static final String SCHEME_ROUTE_SHOW_WEB = "/show/web";
    public static final String SCHEME_RN_WEB_URL = "weburl";
    public static final String SCHEME_COMMON_LOGIN_PARAMS = "needlogin";
    /**
     * Format string for String.format that takes the web address for %s and an integer login flag
     * for %d. For example, String.format(URL_SHOW_WEB, page, 1) yields the scheme host, then
     * /show/web?weburl=page&needlogin=1. The address is inserted as given, so the caller must
     * URL-encode it if it contains & or =.
     */
    public static final String URL_SHOW_WEB = SCHEMA_HOST + SCHEME_ROUTE_SHOW_WEB + "?" + SCHEME_RN_WEB_URL + "=%s&" + SCHEME_COMMON_LOGIN_PARAMS + "=%d";

    /**
     * 箱规界面传值
     */
    public static final String EXTRA_BUNDLE_LOAD_START_ARGS = "EXTRA_BUNDLE_LOAD_START_ARGS";

}
