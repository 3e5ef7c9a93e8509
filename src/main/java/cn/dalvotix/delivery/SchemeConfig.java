/*
 * Holds the string and int constants for the app's custom deep-link scheme: bottom tab names,
 * route paths, query parameter keys, view ids for RN pages, login flag values and fixed page
 * routes. It has no behavior. Full links are built by joining these pieces, as the composite
 * constants below show.
 */
package cn.dalvotix.delivery;

public class SchemeConfig {
    /**
     * 标签名：
     * 1、底部标签：
     * work，居上页面
     * report，上报页面
     * address，库存查询页面
     * mine，我的页面
     * 2、层级页面：
     * 流程页面，process
     */
    public static final String BOTTOM_TAB_WORK_NAME = "work";
    public static final String BOTTOM_TAB_REPORT_NAME = "report";
    /**
     * process sits among the tab names here and also serves as the view id
     * SCHEME_RN_VIEW_ID_PROCESS.
     */
    public static final String BOTTOM_TAB_PROCESS_NAME = "process";
    public static final String BOTTOM_TAB_ADDRESS_NAME = "address";
    public static final String BOTTOM_TAB_MINE_NAME = "mine";

    /**
     * Scheme plus authority with no trailing slash, so route paths starting with '/' can be
     * appended directly: SCHEMA_HOST + SCHEME_ROUTE_SHOW_RN equals SCHME_RN_PATH.
     */
    public static final String SCHEMA_HOST = "myyh://yhpartner.com";

    /**
     * Native scheme路由：
     * /show/native   导航到Activity
     * /show/web     导航到H5对应栏目Activity
     * /show/rn      导航到ReactActivity
     * /show/back    导航到xxActivity
     */
    public static final String SCHEME_ROUTE_SHOW_NATIVE = "/show/native";
    public static final String SCHEME_ROUTE_SHOW_WEB = "/show/web";
    public static final String SCHEME_ROUTE_SHOW_RN = "/show/rn";
    public static final String SCHEME_ROUTE_SHOW_BACK = "/show/back";


    /**
     * scheme 参数相关常量
     */
    public static final String SCHME_RN_PATH = "myyh://yhpartner.com/show/rn";
    /**
     * The authority alone, in the form Uri.getAuthority() returns for these links.
     */
    public static final String SCHME_AUTHROITY = "yhpartner.com";
    public static final String SCHME_MODULE_NAME = "modulename";
    public static final String SCHEME_KEY_VIEWID = "viewid";
    public static final String SCHEME_KEY_BUNDLE_NAME = "bundlename";
    public static final String SCHEME_KEY_URL = "weburl";
    /**
     * Separators for appending query pairs by hand. For example, SCHME_NATIVE_PATH + "home" +
     * SCHME_WITH_PATH + "title" + SCHME_EQUAL_PATH + value yields a native link with viewid=home
     * and a title parameter.
     */
    public static final String SCHME_EQUAL_PATH = "=";
    public static final String SCHME_WITH_PATH = "&";
    /**
     * Already ends with the viewid key and '=', so only the view id value is appended.
     * SCHME_SHOW_NATIVE_PATH is the same route without any query.
     */
    public static final String SCHME_NATIVE_PATH = "myyh://yhpartner.com/show/native?viewid=";
    public static final String SCHME_SHOW_NATIVE_PATH = "myyh://yhpartner.com/show/native";
    public static final String SCHME_WEB_PATH = "myyh://yhpartner.com/show/web";
    /**
     * Same pattern on the back route: SCHME_BACK_PATH + SCHEME_RN_VIEW_ID_HOME gives the back link
     * with viewid=home.
     */
    public static final String SCHME_BACK_PATH = "myyh://yhpartner.com/show/back?viewid=";

    /**
     * Native跳转统一参数
     */
    public static final String SCHEME_COMMON_TITLE_PARAMS = "title";
    public static final String SCHEME_COMMON_BACK_PARAMS = "enableback";
    /**
     * This constant and SCHEME_COMMON_NEEDLOGIN_PARAMS both hold the key needlogin, so either one
     * names the same parameter.
     */
    public static final String SCHEME_COMMON_LOGIN_PARAMS = "needlogin";
    public static final String SCHEME_COMMON_NEEDLOGIN_PARAMS = "needlogin";
    /**
     * Login flag values: 1 means no login is needed and 0 means login is needed.
     */
    public static final int SCHEME_COMMON_NOT_NEED_LOGIN = 1;
    public static final int SCHEME_COMMON_NEED_LOGIN = 0;

    public static final String SCHEME_COMMON_URI = "extra_uri";
    public static final String SCHEME_COMMON_BUNDLE = "extra_bundle";

    /**
     * RN特有参数
     */
    public static final String SCHEME_RNHOME_PARAMS = "home";
    public static final String SCHEME_LOGIN_PARAMS = "login";
    /**
     * These RN keys repeat the text of SCHME_MODULE_NAME, SCHEME_KEY_VIEWID,
     * SCHEME_KEY_BUNDLE_NAME and SCHEME_KEY_URL, so both sets name the same query parameters.
     */
    public static final String SCHEME_RN_MODULE_NAME = "modulename";
    public static final String SCHEME_RN_VIEW_ID = "viewid";
    public static final String SCHEME_RN_BUNDLE_NAME = "bundlename";
    public static final String SCHEME_RN_WEB_URL = "weburl";
    /**
     * Same text as SCHEME_LOGIN_PARAMS.
     */
    public static final String SCHEME_RN_VIEW_ID_LOGIN = "login";


    /**
     * Native scheme路由：rn路由ViewId
     * /show/back 需要返回界面 (xx = 对应value值)
     * myyh://yhpartner.com/show/back?viewid=login     导航到登录页面
     * myyh://yhpartner.com/show/back?viewid=home      导航到主页
     * myyh://yhpartner.com/show/back?viewid=receive   【收货】
     * myyh://yhpartner.com/show/back?viewid=repick    【补拣、SKU打包】
     * myyh://yhpartner.com/show/back?viewid=shelved   【上柜】
     * myyh://yhpartner.com/show/back?viewid=pick      【取货出库】
     * myyh://yhpartner.com/show/back?viewid=storepick   【散件/托盘快速移库】
     * myyh://yhpartner.com/show/back?viewid=transfer    【组盘转移】
     * myyh://yhpartner.com/show/back?viewid=move        【手动移动库存】
     * myyh://yhpartner.com/show/back?viewid=fastmove    【快速移库】
     * myyh://yhpartner.com/show/back?viewid=dynamicstock    【动态库存查询】
     * myyh://yhpartner.com/show/back?viewid=inventoryquery    【断货核查】
     * myyh://yhpartner.com/show/back?viewid=setgood    【设置成品】
     * myyh://yhpartner.com/show/back?viewid=printlpn   【打印标签】
     * myyh://yhpartner.com/show/back?viewid=rollstock   【拣货转滚动区】
     * myyh://yhpartner.com/show/back?viewid=delivery    【集货装车】
     * myyh://yhpartner.com/show/back?viewid=qc       【集货质检】
     * myyh://yhpartner.com/show/back?viewid=reportloss    【报损/费成品下架】
     * myyh://yhpartner.com/show/back?viewid=recyclable   【回收物料】
     * myyh://yhpartner.com/show/back?viewid=lpndetails    【外区LPN转仓】
     * myyh://yhpartner.com/show/back?viewid=mergebox      【箱拼箱】
     * myyh://yhpartner.com/show/back?viewid=boxreceipt   【箱收货】
     * myyh://yhpartner.com/show/back?viewid=replenish    【补货】
     * myyh://yhpartner.com/show/back?viewid=storemove    【商品移动】
     * myyh://yhpartner.com/show/back?viewid=lpndetails  【LPN明细列表】
     * myyh://yhpartner.com/show/back?viewid=closebox    【箱关箱】
     * myyh://yhpartner.com/show/back?viewid=process    【流程】
     * myyh://yhpartner.com/show/back?viewid=locationsetting    【库位设置】
     */
    public static final String SCHEME_RN_VIEW_ID_HOME = "home";
    public static final String SCHEME_RN_VIEW_ID_RECIPIENTS = "receive";
    public static final String SCHEME_RN_VIEW_ID_REPICK = "repick";
    public static final String SCHEME_RN_VIEW_ID_SHELVED = "shelved";
    /**
     * Holds receipt, which differs from receive, the value of SCHEME_RN_VIEW_ID_RECIPIENTS.
     */
    public static final String SCHEME_RN_VIEW_ID_GOODS = "receipt";
    public static final String SCHEME_RN_VIEW_ID_STOREPICKING = "storepick";
    public static final String SCHEME_RN_VIEW_ID_TRANSFER = "transfer";
    public static final String SCHEME_RN_VIEW_ID_MOVE = "move";
    public static final String SCHEME_RN_VIEW_ID_FAST_MOVE = "fastmove";
    public static final String SCHEME_RN_VIEW_ID_DYNAMICSTOCK = "dynamicstock";
    public static final String SCHEME_RN_VIEW_ID_INVENTORYQUERY = "inventoryquery";
    public static final String SCHEME_RN_VIEW_ID_SET_GOOD = "setgood";
    public static final String SCHEME_RN_VIEW_ID_PRINTLPN = "printlpn";
    public static final String SCHEME_RN_VIEW_ID_RANDOMINVENTORY = "rollstock";
    public static final String SCHEME_RN_VIEW_ID_DELIVERY = "delivery";
    public static final String SCHEME_RN_VIEW_ID_QC = "qc";
    public static final String SCHEME_RN_VIEW_ID_REPORTEDLOSS = "reportloss";
    public static final String SCHEME_RN_VIEW_ID_RECYCLEDMATERIALS = "recyclable";
    public static final String SCHEME_RN_VIEW_ID_LPNDETAILS = "lpndetails";
    public static final String SCHEME_RN_VIEW_ID_MERGE_BOX = "mergebox";
    public static final String SCHEME_RN_VIEW_ID_TRANSPORT = "boxreceipt";
    public static final String SCHEME_RN_VIEW_ID_REPLENISH = "replenish";
    public static final String SCHEME_RN_VIEW_ID_GOODSMOVING = "storemove";
    public static final String SCHEME_RN_VIEW_ID_CLOSE_BOX = "closebox";
    public static final String SCHEME_RN_VIEW_ID_LOCATIONSETTING = "locationsetting";
    //流程
    public static final String SCHEME_RN_VIEW_ID_PROCESS = "process";
    public static final String SCHEME_RN_VIEW_ID_PACKING = "packing";

    /**
     * Holds pick, while SCHEME_RN_VIEW_ID_STOREPICKING holds storepick. The two are separate view
     * ids.
     */
    public static final String SCHEME_RN_VIEW_ID_STOREPICK = "pick";


    /**
     * Native 固定页面路由
     */
    public static final String SCHEME_GO_RN_HOME_PAGE = "/show/back/home";
    /**
     * These fixed routes join the back route with a page name, /home or /login.
     */
    public static final String SCHEME_GO_LOGIN_PAGE = "/show/back/login";
    /**
     * Route plus tab name, e.g. SCHEME_ROUTE_SHOW_RN + "/" + BOTTOM_TAB_WORK_NAME. report and
     * process go through the web route instead.
     */
    public static final String SCHEME_GO_RN_WORK_PAGE = "/show/rn/work";//居上
    public static final String SCHEME_GO_RN_REPORT_PAGE = "/show/web/report";//出入库
    public static final String SCHEME_GO_RN_PROCESS_PAGE = "/show/web/process";//流程
    public static final String SCHEME_GO_RN_ADDRESS_PAGE = "/show/rn/address";//库存查询
    public static final String SCHEME_GO_RN_MINE_PAGE = "/show/rn/mine";//我的
    /**
     * The two debug paths sit outside the /show routes.
     */
    public static final String SCHEME_GO_DEBUG_PAGE = "/wms/debug";//首页debug页面
    public static final String SCHEME_PARTNER_GO_DEBUG_PAGE = "/parner/debug";//代码运维debug页面
}
