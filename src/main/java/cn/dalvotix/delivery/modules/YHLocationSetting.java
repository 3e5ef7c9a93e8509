/*
 * Exposed to JavaScript as YHLocationSetting. It reports through a callback whether the GPS
 * provider is enabled, and it opens the system location-source settings screen from the current
 * activity.
 */
package cn.dalvotix.delivery.modules;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class YHLocationSetting extends ReactContextBaseJavaModule {
    public YHLocationSetting(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "YHLocationSetting";
    }
    @ReactMethod
    public void checkGPS(Callback callback){
        // Stays false when no activity is attached or no LocationManager is available, so JS
        // cannot tell those cases apart from GPS being off. The callback is invoked once in every
        // case.
        boolean gpsStatus = false;
        Activity activity = getCurrentActivity();
        if (activity != null ){
            LocationManager locationManager = (LocationManager) activity
                    .getSystemService(Activity.LOCATION_SERVICE);
            if (locationManager != null){
                gpsStatus = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        }
        callback.invoke(gpsStatus);
    }
    @ReactMethod
    public void openSystemGeolocationSetting() {
        Intent gpsIntent = new Intent();
        // This action string is the value of Settings.ACTION_LOCATION_SOURCE_SETTINGS; nothing is
        // launched without a current activity.
        gpsIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        Activity activity = getCurrentActivity();

        if(activity != null) {
            activity.startActivity(gpsIntent);
        }
    }
}
