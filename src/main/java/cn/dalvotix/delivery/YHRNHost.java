/*
 * Provides one React Native host per bundle module name, cached in a static map so repeated
 * getHost calls with the same name return the same host. Each host shares MainApplication's
 * package list, uses the module name as its entry module, and loads its bundle from the prepared
 * file when one exists.
 */
package cn.dalvotix.delivery;

import android.app.Application;
import android.util.Log;

import cn.dalvotix.lib_rn.util.RNUtils;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class YHRNHost extends ReactNativeHost {
    private static Map<String, YHRNHost> hosts = new HashMap<>();

    private String moduleName;

    public static YHRNHost getHost(Application application, String moduleName){
        YHRNHost targetHost = hosts.get(moduleName);
        if (targetHost == null){
            targetHost = new YHRNHost(application, moduleName);
            hosts.put(moduleName, targetHost);
        }
        return targetHost;
    }

    protected YHRNHost(Application application, String moduleName) {
        super(application);
        this.moduleName = moduleName;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // Casts the application, so hosts must be created with the MainApplication instance.
        return ((MainApplication)getApplication()).getReactPackages();
    }

    @Override
    protected String getJSMainModuleName() {
        return moduleName;
    }

    @Nullable
    @Override
    protected String getJSBundleFile() {
        RNUtils.prepareJSBundleFile(getApplication(), moduleName);
        String filePath = RNUtils.getJSBundleFilePath(getApplication(), moduleName);
        File file = new File(filePath);
        if (file.exists()) {
            Log.d("czy", "bundle file:" + filePath);
            return filePath;
        } else {
            Log.d("czy", "bundle file: assets");
            // With no prepared file, falls back to ReactNativeHost's default bundle location.
            return super.getJSBundleFile();
        }
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return false;
    }
}
