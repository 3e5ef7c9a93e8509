/*
 * Exposed to JavaScript as YRNEnvironment, it answers environment queries through promises. It
 * reports the build channel, app version, cached bundle version, debug status and whether bundle
 * downloads are enabled. That last flag is read and written through the enable_download_bundle
 * preference, so switchBundleUpdate changes what getBundleUpdateTypeOfResolver reports afterwards.
 */
package cn.dalvotix.delivery.modules;

import androidx.annotation.NonNull;

import cn.dalvotix.lib_rn.config.JSBundleConfig;
import cn.dalvotix.lib_rn.util.RNUtils;
import cn.dalvotix.libbase.config.AppConfig;
import cn.dalvotix.libbase.util.AppBuildConfig;
import cn.dalvotix.libbase.util.SharedPref;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

public class YHEnvModule extends ReactContextBaseJavaModule {

    /**
     * The channel strings that getAppChannelOfResolver returns to JS.
     */
    private static final String RN_RELEASE = "ENTERPRISE_RC";
    private static final String RN_BETA = "BETA";

    private ReactApplicationContext mContext;

    public YHEnvModule(ReactApplicationContext context) {
        super(context);
        mContext = context;

    }

    @NonNull
    @Override
    public String getName() {
        return "YRNEnvironment";
    }

    @ReactMethod
    public void getAppChannelOfResolver(Promise promise) {
        if (!AppBuildConfig.isProduct()) {
            promise.resolve(RN_BETA);
        } else {
            promise.resolve(RN_RELEASE);
        }
    }

    @ReactMethod
    public void getAppVersionOfResolver(Promise promise) {
        promise.resolve(AppConfig.VERSION_NAME);
    }

    @ReactMethod
    public void getBundleVersionOfResolver(Promise promise) {
        WritableArray bundleArray = new WritableNativeArray();
        // Only the yh-delivery-main entry is looked up. When nothing is cached, the promise
        // resolves with an empty array rather than rejecting.
        JSBundleConfig deliveryMainConfig = (JSBundleConfig) RNUtils.getCacheUtil().getSerializable("yh-delivery-main", null);
        if (deliveryMainConfig != null) {
            WritableMap deliveryMainMap = new WritableNativeMap();
            deliveryMainMap.putString("version", deliveryMainConfig.getVersion());
            deliveryMainMap.putString("bundleName", deliveryMainConfig.getName());
            bundleArray.pushMap(deliveryMainMap);
        }
        promise.resolve(bundleArray);
    }

    @ReactMethod
    public void getDebugStatusOfResolver(Promise promise) {

        // Product builds resolve the number 1 and every other build 0; these are numbers, not
        // booleans.
        if (AppBuildConfig.isProduct()) {
            promise.resolve(1);
        } else {
            promise.resolve(0);
        }

    }

    @ReactMethod
    public void getBundleUpdateTypeOfResolver(Promise promise) {
        // The default is false, so a fresh install reports 0 until switchBundleUpdate(true) is
        // called.
        if (SharedPref.getBoolean("enable_download_bundle", false)) {
            promise.resolve(1);
        } else {
            promise.resolve(0);
        }
    }

    @ReactMethod
    public void switchBundleUpdate(boolean enabled) {
        SharedPref.saveBoolean("enable_download_bundle", enabled);
    }

}
