/*
 * Routes app urls to screens. A static SchemeMatcher maps each route path to a route kind, and
 * startSchema builds the intent for that kind. The intent starts only after the package manager
 * confirms the target activity exists. Small helpers cover window width and amount text.
 */
package cn.dalvotix.libbase.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.dalvotix.delivery.BundleUri;
import cn.dalvotix.delivery.CustomReactActivity;
import cn.dalvotix.delivery.DebugActivity;
import cn.dalvotix.delivery.SchemeConfig;
import cn.dalvotix.delivery.SchemeMatcher;

public class UiUtil {
    /**
     * Route kinds registered below; several paths can share one kind.
     */
    private static final int ROUTE_RN = 0;
    private static final int ROUTE_NATIVE = 1;
    private static final int ROUTE_WEB = 2;
    private static final int ROUTE_DEBUG = 3;
    private static final SchemeMatcher sMatcher = new SchemeMatcher();

    static {
        sMatcher.addURI(SchemeConfig.SCHEME_ROUTE_SHOW_RN, ROUTE_RN);
        sMatcher.addURI(SchemeConfig.SCHEME_ROUTE_SHOW_NATIVE, ROUTE_NATIVE);
        // The back route opens a native screen in the same way as the native route.
        sMatcher.addURI(SchemeConfig.SCHEME_ROUTE_SHOW_BACK, ROUTE_NATIVE);
        sMatcher.addURI(SchemeConfig.SCHEME_ROUTE_SHOW_WEB, ROUTE_WEB);
        sMatcher.addURI(SchemeConfig.SCHEME_GO_DEBUG_PAGE, ROUTE_DEBUG);
        sMatcher.addURI(SchemeConfig.SCHEME_PARTNER_GO_DEBUG_PAGE, ROUTE_DEBUG);
    }

    /**
     * Routes a myyh:// url by its path (the host is not compared). Every screen gets the url and
     * its queries as extras; a route or screen that does not exist is only logged.
     */
    public static void startSchema(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        UrlHelper helper = new UrlHelper(url);
        // Set before routing, so every target, the debug page included, gets the full url and its
        // query bundle.
        Intent intent = new Intent()
                .putExtra(SchemeConfig.SCHEME_COMMON_URI, url)
                .putExtra(SchemeConfig.SCHEME_COMMON_BUNDLE, helper.getQueriesBundle());
        // Any other scheme skips matching and ends up on the not-found path below.
        int route = "myyh".equals(uri.getScheme()) ? sMatcher.match(uri) : SchemeMatcher.NO_MATCH;
        if (route == ROUTE_RN) {
            // The RN screen also gets the bundle name, module name and title params, each copied
            // out of the query under its own key.
            intent.setClass(activity, CustomReactActivity.class)
                    .putExtra(SchemeConfig.SCHEME_RN_BUNDLE_NAME, helper.getQueryParameter(SchemeConfig.SCHEME_RN_BUNDLE_NAME))
                    .putExtra(SchemeConfig.SCHEME_RN_MODULE_NAME, helper.getQueryParameter(SchemeConfig.SCHEME_RN_MODULE_NAME))
                    .putExtra(SchemeConfig.SCHEME_COMMON_TITLE_PARAMS, helper.getQueryParameter(SchemeConfig.SCHEME_COMMON_TITLE_PARAMS));
        } else if (route == ROUTE_DEBUG) {
            intent.setClass(activity, DebugActivity.class);
        } else if (route == ROUTE_NATIVE || route == ROUTE_WEB) {
            // Web routes always open the common web page. Native routes look up the activity by
            // the viewid query.
            String name = route == ROUTE_WEB ? BundleUri.ACTIVITY_COMMON_WEB_PAGE
                    : activityOfView(helper.getQueryParameter(SchemeConfig.SCHEME_KEY_VIEWID));
            // An unknown viewid leaves the intent without a component, which then takes the
            // not-found path below.
            if (name != null) {
                intent.setClassName(activity, name);
            }
        }
        try {
            // A missing component is thrown as NameNotFoundException. It then shares the single
            // log-and-return path with a component that names no installed activity.
            if (intent.getComponent() == null) {
                throw new PackageManager.NameNotFoundException(url);
            }
            // Throws when the named class is not a known activity, so startActivity runs only for
            // a confirmed target.
            activity.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            YHLog.w("no screen for " + url);
            return;
        }
        activity.startActivity(intent);
    }

    private static String activityOfView(String viewId) {
        // String.valueOf turns a null viewid into the text "null", so the switch does not throw
        // and reaches default.
        switch (String.valueOf(viewId)) {
            case SchemeConfig.SCHEME_RN_VIEW_ID_HOME:
                return BundleUri.ACTIVITY_RN_HOME;
            case SchemeConfig.SCHEME_RN_VIEW_ID_LOGIN:
                return BundleUri.ACTIVITY_RN_LOGIN;
            case SchemeConfig.BOTTOM_TAB_WORK_NAME:
                return BundleUri.ACTIVITY_RN_TAB_WORK;
            case SchemeConfig.BOTTOM_TAB_REPORT_NAME:
                return BundleUri.ACTIVITY_RN_TAB_REPORT;
            case SchemeConfig.BOTTOM_TAB_PROCESS_NAME:
                return BundleUri.ACTIVITY_RN_TAB_PROCESS;
            case SchemeConfig.BOTTOM_TAB_ADDRESS_NAME:
                return BundleUri.ACTIVITY_RN_TAB_ADDRESS;
            case SchemeConfig.BOTTOM_TAB_MINE_NAME:
                return BundleUri.ACTIVITY_RN_TAB_MINE;
            case SchemeConfig.SCHEME_RN_VIEW_ID_RECIPIENTS:
                return BundleUri.ACTIVITY_STORE_RECEIVE;
            case SchemeConfig.SCHEME_RN_VIEW_ID_STOREPICK:
                return BundleUri.ACTIVITY_STORE_PICK;
            case SchemeConfig.SCHEME_RN_VIEW_ID_FAST_MOVE:
                return BundleUri.ACTIVITY_STORE_FASTMOVE;
            case SchemeConfig.SCHEME_RN_VIEW_ID_REPORTEDLOSS:
                return BundleUri.ACTIVITY_REPROTED_LOSS_LIST;
            case SchemeConfig.SCHEME_RN_VIEW_ID_RECYCLEDMATERIALS:
                return BundleUri.ACTIVITY_RECYCLED_MATERIAL;
            default:
                return null;
        }
    }

    public static int getWindowWidth(Context context) {
        // The width in pixels from the current display metrics, which follows the current
        // orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * "12.50" -> "12.5", "12.00" -> "12"; text without a point is kept.
     */
    public static String centToYuanDeleteZeroString(String amount) {
        if (amount == null || !amount.contains(".")) {
            return amount;
        }
        // Trailing zeros are removed first, then a bare trailing point: "100.0" becomes "100." and
        // then "100". The point check above stops "100" itself from losing its zeros.
        return amount.replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
