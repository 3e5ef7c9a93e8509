/*
 * Holds string constants and no logic: two package names of sibling apps, plus fully qualified
 * activity class names, grouped by comments into home, base and RN sections. A name only works
 * while it matches the exact class it points to, so renaming or moving a target activity without
 * updating its string here breaks any lookup by that name.
 */
package cn.dalvotix.delivery;

public class BundleUri {
    /**
     * These name whole application packages rather than activities, so they identify which
     * installed app an activity string belongs to.
     */
    public static final String INWAREHOUSE_PACKAGE_NAME = "cn.dalvotix.inwarehouse";
    public static final String STORE_PACKAGE_NAME = "cn.dalvotix.store";

    public static final String ACTIVITY_HOME = "cn.dalvotix.wms.home.activity.HomeActivity";

    public static final String ACTIVITY_RN_HOME = "cn.dalvotix.superpartner.MainActivity";
    public static final String ACTIVITY_PRINT_SETTING = "cn.dalvotix.printmoudle.printSetting.PrinterSettingActivity";
    public static final String ACTIVITY_COMMON_WEB_PAGE = "cn.dalvotix.superpartner.CommonWebActivity";
    public static final String ACTIVITY_COMMONDIALOG = "cn.dalvotix.hyd.common.dialog.CommonDialogActivity";
    public static final String ACTIVITY_RN_LOGIN = "cn.dalvotix.superpartner.login.LoginActivity";

    public static final String ACTIVITY_RECYCLED_MATERIAL = "cn.dalvotix.inwarehouse.recycled.ui.RecycledMaterialActivity";

    public static final String ACTIVITY_REPROTED_LOSS_LIST = "cn.dalvotix.store.reportedloss.ui.StoreReportOrderListActivity";

    public static final String ACTIVITY_STORE_FASTMOVE = "cn.dalvotix.store.fastmove.ui.StoreFastMoveSelectActivity";

    public static final String ACTIVITY_STORE_RECEIVE = "cn.dalvotix.store.reportreceive.ui.StoreReceiveOrderListActivity";

    public static final String ACTIVITY_STORE_PICK = "cn.dalvotix.store.pick.ui.StorePickCategoryActivity";

    //BASEMODULE
    public static final String ACTIVITY_RN_BASE_BUSINESS_HOME = "cn.dalvotix.librn.RNBaseBusinessActivity";


    // RN
    public static final String ACTIVITY_RN_BUSINESS_HOME = "cn.dalvotix.superpartner.home.RNHomeActivity";
    /**
     * The five tab entries share one package and differ only in the final class name.
     */
    public static final String ACTIVITY_RN_TAB_PROCESS = "cn.dalvotix.superpartner.tabhome.RNProcessActivity";
    public static final String ACTIVITY_RN_TAB_WORK = "cn.dalvotix.superpartner.tabhome.RNWorkActivity";
    public static final String ACTIVITY_RN_TAB_REPORT = "cn.dalvotix.superpartner.tabhome.RNReportActivity";
    public static final String ACTIVITY_RN_TAB_ADDRESS = "cn.dalvotix.superpartner.tabhome.RNAddressActivity";
    public static final String ACTIVITY_RN_TAB_MINE = "cn.dalvotix.superpartner.tabhome.RNMineActivity";

}
