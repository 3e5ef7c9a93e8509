/*
 * A React Native package that contributes YHInputViewManager as its only view manager and no
 * native modules. Each call builds new immutable lists.
 */
package cn.dalvotix.delivery.packages;

import cn.dalvotix.delivery.viewmanagers.YHInputViewManager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the app's view managers and no native modules.
 */
public class PartnerReactUIPackage implements ReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The explicit type argument makes the result a List<ViewManager> rather than a list of
        // the subclass.
        return Collections.<ViewManager>singletonList(new YHInputViewManager());
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
