/*
 * Exposes a React Native module that opens another app for a given phone number, with step-by-step
 * fallbacks. It first asks the package manager whether the target package is installed. If it is,
 * it tries a VIEW deep link carrying the phone number. If no activity handles that link, it
 * launches the app's splash activity by explicit component. If that also fails, or the app is
 * absent, it opens a web page from the current activity.
 */
package com.bralalia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class LauncherModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext mReactContext;
    private final String TAG = "YHLauncherModule";

    public LauncherModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.Launcher.
        return "Launcher";
    }

    @ReactMethod
    public void openZC(String phone) {

        launchCoreLogic(phone);
    }

    private void launchCoreLogic(String phone) {
        // The installed check picks the path. An installed app goes through the deep link, then
        // the explicit launch, and only then the web page. An absent app goes straight to the web
        // page.
        boolean isInstall = isApkInstalled("com.tianchengsoft.zcloud");
        Log.i(TAG, "==isInstall==" + isInstall);

        if (isInstall){
            openZy(phone);
        }else{
            openWebLink();
        }

    }

    /**
     * A null or empty name returns false without querying. Otherwise getPackageInfo with flags 0
     * either succeeds, meaning installed, or throws NameNotFoundException, which is caught and
     * turned into false.
     */
    private boolean isApkInstalled(String packageName) {
        boolean isInstall;
        if (TextUtils.isEmpty(packageName)) {
            isInstall = false;
        } else {
            try {
                mReactContext.getPackageManager().getPackageInfo(packageName, 0);
                isInstall = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                isInstall = false;
            }
        }
        return isInstall;
    }

    private void openZy(String phone) {
        try {
            Intent intent = new Intent();
            // The phone is URI-encoded so characters such as & or + cannot break the query string;
            // for example, "+86 1" is sent as %2B86%201.
            Uri zcloudUri = Uri.parse("android://com.tianchengsoft.zcloud/dailyStudy?phone=" + Uri.encode(phone) + "&system=HX");
            intent.setData(zcloudUri);
            intent.setAction("android.intent.action.VIEW");
            // mReactContext is an application context, not an activity, so starting an activity
            // from it needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mReactContext.startActivity(intent);
            Log.i(TAG, "==打开成功==");

        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException from the deep link leads to the explicit-component
            // launch; any other exception propagates to the caller.
            openOldZy();
        }
    }

    private void openOldZy() {
        try {
            ComponentName cn = new ComponentName("com.tianchengsoft.zcloud", "com.tianchengsoft.zcloud.activity.splash.SplashActivity");
            Intent intent = new Intent();
            intent.setComponent(cn);
            intent.setAction("android.intent.action.VIEW");
            // Started from the application context too, so it needs a new task as openZy does.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mReactContext.startActivity(intent);
            Log.i(TAG, "==打开老版本成功==");
        } catch (ActivityNotFoundException e) {
            Log.i(TAG, "==打开老版本失败==" + e.getMessage());
            openWebLink();
        }
    }

    private void openWebLink() {

        // This path launches from the current activity, so no new-task flag is set. When no
        // activity is in front, nothing opens and JS gets no signal.
        if (mReactContext.hasCurrentActivity()) {
            Activity currentActivity = mReactContext.getCurrentActivity();
            Intent intent = new Intent();
            intent.setData(Uri.parse("http://zcloud.example/app/index.html"));
            intent.setAction("android.intent.action.VIEW");
            currentActivity.startActivity(intent);
        }
    }
}
