// Stand-in for React Native's PermissionsModule: asks the current ReactActivity for the missing permissions
// and resolves each permission as "granted" or "denied".
package com.facebook.react.modules.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.ArrayList;
import java.util.List;

public class PermissionsModule extends ReactContextBaseJavaModule {
    private int mRequestCode;

    public PermissionsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PermissionsAndroid";
    }

    @ReactMethod
    public void requestMultiplePermissions(ReadableArray permissions, Promise promise) {
        WritableMap result = new WritableNativeMap();
        List<String> missing = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.getString(i);
            if (getReactApplicationContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                result.putString(permission, "granted");
            } else {
                missing.add(permission);
            }
        }
        Activity activity = getCurrentActivity();
        if (missing.isEmpty()) {
            promise.resolve(result);
        } else if (!(activity instanceof ReactActivity)) {
            promise.reject("E_INVALID_ACTIVITY", "No ReactActivity to request permissions from");
        } else {
            int code = ++mRequestCode;
            ((ReactActivity) activity).requestPermissions(missing.toArray(new String[0]), code, (requestCode, names, grants) -> {
                if (requestCode != code) {
                    return false;
                }
                for (int i = 0; i < names.length; i++) {
                    // A refused permission is always "denied" here, whereas React Native reports
                    // "never_ask_again" when the system will no longer ask.
                    result.putString(names[i], grants[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied");
                }
                promise.resolve(result);
                return true;
            });
        }
    }
}
