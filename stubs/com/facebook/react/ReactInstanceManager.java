// Stand-in for React Native's ReactInstanceManager: at the first root view it creates one context holding every
// package's native modules and view managers, and hands the activity lifecycle to them. No JS engine runs here.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JsHost;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final Application mApplication;
    private final String mBundleFile;
    private final List<ReactPackage> mPackages;
    private ReactApplicationContext mContext;
    private List<ViewManager> mViewManagers;
    private Activity mResumedActivity;

    ReactInstanceManager(Application application, String bundleFile, List<ReactPackage> packages) {
        mApplication = application;
        mBundleFile = bundleFile;
        mPackages = packages;
    }

    /**
     * The context is built at once on the calling thread, with no JS engine, whereas React Native
     * builds it in the background.
     */
    void attachRootView(String moduleName) {
        if (mContext == null) {
            ReactApplicationContext context = new ReactApplicationContext(mApplication);
            Map<String, NativeModule> modules = new LinkedHashMap<>();
            for (ReactPackage reactPackage : mPackages) {
                for (NativeModule module : reactPackage.createNativeModules(context)) {
                    modules.put(module.getName(), module);
                }
            }
            context.initializeWithInstance(new CatalystInstance(modules));
            getOrCreateViewManagers(context);
            mContext = context;
            if (mResumedActivity != null) {
                context.onHostResume(mResumedActivity);
            }
        }
        JsHost.Listener listener = JsHost.listener;
        // A found bundle is only reported to JsHost.listener and never run. A missing bundle is
        // only logged.
        if (mBundleFile == null || !new File(mBundleFile).exists()) {
            Log.e("ReactNative", "JS bundle not found: " + mBundleFile);
        } else if (listener != null) {
            listener.onBundleLoaded(mBundleFile, moduleName);
        }
    }

    public ReactContext getCurrentReactContext() {
        return mContext;
    }

    public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext context) {
        if (mViewManagers == null) {
            mViewManagers = new ArrayList<>();
            for (ReactPackage reactPackage : mPackages) {
                mViewManagers.addAll(reactPackage.createViewManagers(context));
            }
        }
        return mViewManagers;
    }

    public void onHostResume(Activity activity) {
        mResumedActivity = activity;
        if (mContext != null) {
            mContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        if (mResumedActivity == activity) {
            mResumedActivity = null;
            if (mContext != null) {
                mContext.onHostPause();
            }
        }
    }

    public void onHostDestroy(Activity activity) {
        if (mContext != null && mContext.getCurrentActivity() == activity) {
            mContext.onHostDestroy();
        }
    }

    public void destroy() {
        if (mContext != null) {
            if (mContext.hasCurrentActivity()) {
                mContext.onHostDestroy();
            }
            mContext.getCatalystInstance().destroy();
            mContext = null;
            mViewManagers = null;
        }
    }
}
