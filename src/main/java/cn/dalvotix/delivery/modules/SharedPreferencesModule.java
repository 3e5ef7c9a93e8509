package cn.dalvotix.delivery.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * 修改/删除 React Native中配置
 */
public class SharedPreferencesModule extends ReactContextBaseJavaModule {

    // React Native App配置
    // 对应于：NSUserDefaults - iOS and
    // SharedPreferences - Android
    private static final String RN_PREFS_NAME = "SHARED_PREFERANCES_FOR_REACT_NATIVE";

    public SharedPreferencesModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * apply writes asynchronously; the value is visible in memory at once but is not yet on disk
     * when this returns.
     */
    private void saveToSharedPreferences(String key, String value) {

        // save to SharedPreferences (delete on uninstall)
        System.out.println("===== " + key + " " + value);

        // The file name is fixed, so the app and every activity read and write the same private
        // store, with or without an activity in front.
        SharedPreferences settings = getReactApplicationContext().getSharedPreferences(RN_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);

        // Apply the edits!
        editor.apply();
    }

    /**
     * 删除SharedPreferences中配置
     */
    private void deleteFromSharedPreferences(String key) {
        SharedPreferences settings = getReactApplicationContext().getSharedPreferences(RN_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);

        // Apply the edits!
        editor.apply();
    }

    /**
     * 修改/存储
     */
    @ReactMethod
    public void saveSetting(String key, String value) {
        saveToSharedPreferences(key, value);
    }

    /**
     * 删除配置
     */
    @ReactMethod
    public void deleteSetting(String key) {
        deleteFromSharedPreferences(key);
    }


    @Override
    public String getName() {
        // JS looks the module up under this name, not the class name.
        return "SharedPreferences";
    }
}
