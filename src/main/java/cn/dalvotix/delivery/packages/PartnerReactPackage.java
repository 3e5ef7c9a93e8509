/*
 * Registers the app's native modules with React Native. createNativeModules builds a new list of
 * eleven module instances, each bound to the given context, and stores that context in a public
 * static field. No view managers are contributed.
 */
package cn.dalvotix.delivery.packages;

import cn.dalvotix.delivery.modules.BaseReactModule;
import cn.dalvotix.delivery.modules.CommonModule;
import cn.dalvotix.delivery.modules.SharedPreferencesModule;
import cn.dalvotix.delivery.modules.YHEnvModule;
import cn.dalvotix.delivery.modules.YHLocationSetting;
import cn.dalvotix.delivery.modules.YHNMRouteBridgeModule;
import cn.dalvotix.delivery.modules.YHNetModule;
import cn.dalvotix.delivery.modules.YHNoticeSetting;
import cn.dalvotix.delivery.modules.YRNDataCacheCenterModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.midelin.CaptureModule;
import com.fennerio.ScanModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PartnerReactPackage implements ReactPackage {
    /**
     * Null until createNativeModules first runs, then replaced by the context passed to each later
     * call.
     */
    public static ReactApplicationContext mReactContext;

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list, so this package adds no native views.
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A fresh list on every call, so each call yields new module instances rather than reusing
        // earlier ones.
        List<NativeModule> modules = new ArrayList<>();
        mReactContext = reactContext;
        modules.add(new BaseReactModule(reactContext));
        modules.add(new SharedPreferencesModule(reactContext));
        modules.add(new YHLocationSetting(reactContext));
        modules.add(new YHNoticeSetting(reactContext));
        modules.add(new YHNetModule(reactContext));
        modules.add(new YHEnvModule(reactContext));
        modules.add(new YHNMRouteBridgeModule(reactContext));
        modules.add(new YRNDataCacheCenterModule(reactContext));
        modules.add(new CommonModule(reactContext));
        modules.add(new ScanModule(reactContext));
        modules.add(new CaptureModule(reactContext));

        // The modules appear in the list in the same order as the add calls above.
        return modules;
    }
}
