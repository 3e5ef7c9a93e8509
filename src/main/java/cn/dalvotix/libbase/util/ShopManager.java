/*
 * A singleton whose getShopId reads the saved shop id from preferences on every call, with no
 * cached copy.
 */
package cn.dalvotix.libbase.util;

public class ShopManager {
    private static final ShopManager sInstance = new ShopManager();

    public static ShopManager getInstance() {
        return sInstance;
    }

    public String getShopId() {
        return new SharedPreferencesUtil(SharedPreferencesUtil.PREFERENCE).getStringValue(SharedPreferencesUtil.PRE_SHOP_ID);
    }
}
