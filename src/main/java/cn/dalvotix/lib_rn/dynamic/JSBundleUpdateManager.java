/*
 * Process-wide entry point for bundle updates, created once by init and reached through
 * getInstance. Each time the app comes to the foreground with updates enabled, it asks the config
 * service for the bundle list. The success callback stores that list and starts a procedure for
 * every bundle in it. Callers can also request one bundle by name, which is looked up in the last
 * stored list. It also reads the cached in-use and downloaded configs that procedures compare
 * against.
 */
package cn.dalvotix.lib_rn.dynamic;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import cn.dalvotix.lib_rn.config.JSBundleConfig;
import cn.dalvotix.lib_rn.config.UpdateConfig;
import cn.dalvotix.lib_rn.model.JSBundleSingleModel;
import cn.dalvotix.lib_rn.model.JSBundlesModel;
import cn.dalvotix.lib_rn.util.RNUtils;
import cn.dalvotix.lib_utils.ForegroundCallbacks;

import java.util.List;

/**
 * js包更新管理
 * 包括检查是否需要更新/下载/校验/状态切换
 */
public class JSBundleUpdateManager {
    private static JSBundleUpdateManager sInstance;
    private Application application;
    private UpdateConfig updateConfig;
    private UpdateJSBundleConfigService mUpdateJSBundleConfigService;
    private IUpdateConfigCallback mCallback;
    private JSBundlesModel mJSBundlesModel;

    /**
     * Returns null until init has run; procedures call through it, so init must come first.
     */
    public static JSBundleUpdateManager getInstance() {
        return sInstance;
    }

    /**
     * Double-checked creation: later calls are ignored, and the first application and config stay
     * in place.
     */
    public static void init(Application context, UpdateConfig config) {
        if (sInstance == null) {
            synchronized (JSBundleUpdateManager.class) {
                if (sInstance == null) {
                    sInstance = new JSBundleUpdateManager(context, config);
                }
            }
        }
    }

    public Application getApplication() {
        return application;
    }

    public UpdateConfig getUpdateConfig() {
        // With no config given, a default is made with enable false and no URL, so checkUpdate
        // fetches nothing.
        if(updateConfig == null) {
            updateConfig = new UpdateConfig();
        }
        return updateConfig;
    }

    private JSBundleUpdateManager(Application application, UpdateConfig config) {
        this.application = application;
        this.updateConfig = config;
        this.mUpdateJSBundleConfigService = new UpdateJSBundleConfigService();
        // Registered once, in the constructor; every return to the foreground fetches the bundle
        // list again.
        ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                checkUpdate();
            }

            @Override
            public void onBecameBackground() {

            }
        });
        // Kept in a field because the service holds the callback only through a weak reference;
        // this field keeps it reachable for the manager's lifetime.
        mCallback = new IUpdateConfigCallback() {
            @Override
            public void onSuccess(JSBundlesModel jsBundlesModel) {
                // Stored before the downloads start, so requestJSBundle(String) can find bundles
                // in this list.
                mJSBundlesModel = jsBundlesModel;
                updateWithConfig(jsBundlesModel);
            }

            @Override
            public void onFail() {
                Log.w("czy", "onFail:");
            }
        };
    }

    public JSBundleConfig getCurrentConfig(String bundleName) {
        Object object = RNUtils.getCacheUtil().getSerializable(bundleName);
        if (object instanceof JSBundleConfig) {
            return (JSBundleConfig) object;
        }
        return null;
    }

    public JSBundleConfig getCurrentDownloadedConfig(String bundleName) {
        // Downloaded configs are cached under the name plus "_download"; for "home" the keys are
        // "home" and "home_download".
        Object object = RNUtils.getCacheUtil().getSerializable(bundleName + "_download");
        if (object instanceof JSBundleConfig) {
            return (JSBundleConfig) object;
        }
        return null;
    }


    private void checkUpdate() {
        Log.d("czy", "checkUpdate:" + getUpdateConfig().enable);
        if(getUpdateConfig().enable) {
            mUpdateJSBundleConfigService
                    .updateConfig(mCallback);
        }
    }

    private void updateWithConfig(JSBundlesModel jsBundlesModel) {
        // A null model or a null bundle list starts nothing.
        if(jsBundlesModel != null && jsBundlesModel.getBundles() != null) {
            for(JSBundleSingleModel singleModel : jsBundlesModel.getBundles()) {
                requestJSBundle(singleModel);
            }
        }

    }

    /**
     * 业务请求js包时调用
     */
    public void requestJSBundle(String bundleName) {
        // Yields null when no list has been fetched yet or the name is not in it; the private
        // overload then returns at once.
        requestJSBundle(getBundleConfig(bundleName));
    }

    private void requestJSBundle(JSBundleSingleModel modelConfig) {
        if(modelConfig == null) {
            return;
        }
        Log.w("czy", "requestJSBundle:" + modelConfig.getName() + "  " +modelConfig.getAndroid_url());
        // A new procedure is made for each request; duplicates for one name are filtered by the
        // procedures' shared busy flags.
        JSBundleProcedure procedure  = new JSBundleProcedure(jsBundleModelToConfig(modelConfig));
        procedure.startProcedure();
    }

    /**
     * Copies the name, the version, the Android URL and the Android bundle code into a fresh
     * config.
     */
    private JSBundleConfig jsBundleModelToConfig(JSBundleSingleModel singleModel) {
        if(singleModel == null) {
            return null;
        }
        JSBundleConfig temp = new JSBundleConfig();
        temp.setName(singleModel.getName());
        temp.setUrl(singleModel.getAndroid_url());
        temp.setVerifycode(singleModel.getAndroid_bundle_code());
        temp.setVersion(singleModel.getVersion());
        return temp;
    }

    private JSBundleSingleModel getBundleConfig(String name) {
        if(TextUtils.isEmpty(name) || mJSBundlesModel == null) {
            return null;
        }
        List<JSBundleSingleModel> list = mJSBundlesModel.getBundles();
        if(list == null || list.size() == 0) {
            return null;
        }
        // Returns the first entry whose name matches exactly.
        for(int i= 0; i <list.size(); i++) {
            if(name.equals(list.get(i).getName())) {
                return list.get(i);
            }
        }
        return null;
    }
}
