/*
 * Supplies the values for common request headers: package, version name and code, device id,
 * platform, channel, access token, shop id, server timestamp and hardware serial. Each getter is
 * static and delegates on every call, and none caches a value. A single instance is built eagerly
 * when the class loads. Its constructor passes the application to init, which does nothing.
 */
package cn.dalvotix.libbase.network;

import android.content.Context;

import java.lang.reflect.Method;

import cn.dalvotix.libbase.BaseApplication;
import cn.dalvotix.libbase.util.AppBuildConfig;
import cn.dalvotix.libbase.util.DeviceUtil;
import cn.dalvotix.libbase.util.PackageUtil;
import cn.dalvotix.libbase.util.ShopManager;
import cn.dalvotix.libbase.util.WmsPreference;

/**
 * 功能描述:  公共请求头封装
 *
 */
public class HttpRestService {

    private static HttpRestService sInstance = new HttpRestService();

    /**
     * The only reader in this code is getSunmiSN, and there it takes effect only in a debug build.
     */
    public static boolean isMock = false;

    public static HttpRestService getInstance(){
        return sInstance;
    }

    private HttpRestService(){
        init(BaseApplication.getInstance());
    }

    public void init(Context context) {

    }

    /**
     * 包名
     *
     * @return package
     */
    public static String getPackageName() {
        return PackageUtil.getPackageName();
    }

    /**
     * 版本名
     *
     * @return version
     */
    public static String getVersionName() {
        return PackageUtil.getVersionName(BaseApplication.getInstance());
    }

    /**
     * 版本号
     *
     * @return code: version
     */
    public static int getVersionCode() {
        return PackageUtil.getVersionCode(BaseApplication.getInstance());
    }

    /**
     * 设备id
     *
     * @return deviceId
     */
    public static String getDeviceId() {
        return DeviceUtil.getDeviceId(BaseApplication.getInstance());
    }

    /**
     * 平台
     *
     * @return platform
     */
    public static String  getPlatform() {
        return "Android";
    }

    /**
     * 渠道
     *
     * @return channel
     */
    public static String  getChannelName() {
        return PackageUtil.getMetaData(BaseApplication.getInstance(), "channel");
    }

    /**
     * accessToken
     *
     * @return accessToken
     */
    public static String  getAccessToken() {
        return WmsPreference.Companion.instance().getAccessToken();
    }

    /**
     * shopId
     *
     * @return shopId
     */
    public static String  getShopId() {
        return ShopManager.getInstance().getShopId();
    }

    /**
     * 服务器时间戳
     *
     * @return timestamp
     */
    public static long getTimestamp() {
        return ServerTime.getDefault().getTimeStamp();
    }


    /**
     * 设备序列号
     *
     * @return sn
     */
    public static String  getSunmiSN() {
        // Debug builds with isMock set return a fixed serial instead of reading the device
        // property.
        if (AppBuildConfig.isDebug() && isMock) {
            return "T101174U00015";
        }
        String serial = null;
        try {
            // SystemProperties is not public API, so get is reached by reflection; invoke is given
            // the class as receiver, which a static method ignores.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            //获取硬件序列号
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            // Any failure is printed and swallowed, leaving serial null, so callers must handle a
            // null result.
            e.printStackTrace();
        }
        return serial;
    }

}
