/*
 * Exposed to JavaScript as CommonModule, it bridges device and app services. It starts and stops
 * ForegroundService as a timer and relays each TimerTickEvent from the default EventBus to JS as a
 * "TimerTickEvent" device event. It also reports device and radio status, lists Wi-Fi scan
 * results, downloads an APK, opens settings screens, dials numbers and posts back-press events.
 * The constructor subscribes to the EventBus, and onCatalystInstanceDestroy unsubscribes and tears
 * down the lazily created DownloadModule.
 */
package cn.dalvotix.delivery.modules;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import cn.dalvotix.delivery.ForegroundService;
import cn.dalvotix.delivery.TimerTickEvent;
import cn.dalvotix.delivery.tools.DownloadModule;
import cn.dalvotix.delivery.tools.SettingUtil;
import cn.dalvotix.libbase.bus.BusUtil;
import cn.dalvotix.libbase.bus.event.OnBackPressEvent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonModule extends ReactContextBaseJavaModule {
    /**
     * Created lazily on the first downloadApk call and reused afterwards; it is destroyed together
     * with the React instance.
     */
    private DownloadModule mDownloadModule;
    private ReactApplicationContext mReactContext;

    public CommonModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        // Registration on the default bus is what delivers TimerTickEvent to onTimerTick; it ends
        // with the React instance in onCatalystInstanceDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * 启动前台Service 进行timer 计时
     */
    @ReactMethod
    public void startTimer(ReadableMap readableMap) {
        Intent intent = new Intent(mReactContext, ForegroundService.class);
        // Defaults to 30. A numeric "interval" (JS numbers arrive as Double) overrides it; a value
        // of any other type, or no value, keeps 30.
        int duration = 30;
        HashMap<String, Object> map = readableMap.toHashMap();
        Object interval = map.get("interval");
        if(interval instanceof Number){
            duration = ((Number) interval).intValue();
        }
        // For example, JS {interval: 60} arrives as 60.0 and is sent as 60, while {interval: 12.9}
        // is truncated to 12 by intValue.
        intent.putExtra("interval", duration);
        // Android O and later require startForegroundService when the service may be started from
        // the background; older releases use plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mReactContext.startForegroundService(intent);
        } else {
            mReactContext.startService(intent);
        }
    }

    /**
     * stopTimer
     */
    @ReactMethod
    public void stopTimer() {
        Intent intent = new Intent(mReactContext, ForegroundService.class);
        mReactContext.stopService(intent);
    }

    @ReactMethod
    public void trackInfo(Promise promise) {
        // Every field is a string. The status flags use "1"/"0", or "0" to "3" for useGps, so JS
        // must compare strings, not booleans.
        WritableMap ret = new WritableNativeMap();
        ret.putString("deviceId", Build.SERIAL);
        ret.putString("deviceModel", Build.MODEL);
        ret.putString("useWifi", useWifi());
        ret.putString("useGps", useGps());
        ret.putString("useBluetooth", useBluetooth());
        ret.putString("sLocAllowed", locAllowed());
        ret.putString("operationSystem", Build.DISPLAY);
        ret.putString("osVersion", Build.VERSION.RELEASE);
        promise.resolve(ret);
    }

    @ReactMethod
    public void getWifiIntensityAndBSSID(Promise promise) {
        WifiManager wifiManager = (WifiManager) mReactContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.getConnectionInfo();
        // 调用getScanResults()方法获得的是一个List<ScanResult>
        List<ScanResult> list = wifiManager.getScanResults();
        // 存储wifi
        WritableArray bssidData = new WritableNativeArray();
        // Any exception while reading the scan results, including a null list, is swallowed. The
        // promise still resolves with the entries pushed before the failure, which may be an empty
        // array.
        try {
            for (int i = 0; i < list.size(); i++) {
                WritableMap entry = new WritableNativeMap();
                String bssid = list.get(i).BSSID;
                int level = list.get(i).level;
                entry.putString("bssid", bssid);
                entry.putInt("intensity", level);
                bssidData.pushMap(entry);
            }
        } catch (Exception e) {

        }
        promise.resolve(bssidData);
    }


    /**
     * Returns "0" both when the device has no Bluetooth adapter and when the adapter is switched
     * off.
     */
    private String useBluetooth() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                return "1";
            } else {
                return "0";
            }
        } else {
            return "0";
        }
    }


    private String useWifi() {
        WifiManager wifi = (WifiManager) mReactContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Return whether Wi-Fi is enabled or disabled.
        if (wifi != null) {
            if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                return "1";
            } else {
                return "0";
            }
        }
        return "0";
    }

    /**
     * Encodes the two providers as a bit pair. "3" means GPS and network are both enabled, "2" GPS
     * only, "1" network only, and "0" neither or no LocationManager.
     */
    private String useGps() {
        LocationManager locationManager = ((LocationManager) mReactContext.getSystemService(Context.LOCATION_SERVICE));
        if (locationManager != null) {
            boolean gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean netWorkStatus = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gpsStatus && netWorkStatus) {
                return "3";
            } else if (gpsStatus) {
                return "2";
            } else if (netWorkStatus) {
                return "1";
            } else {
                return "0";
            }

        } else {
            return "0";
        }
    }

    /**
     * Checks ACCESS_FINE_LOCATION for this process's pid and uid. Any result other than granted,
     * including a denial by app-ops, yields "0".
     */
    private String locAllowed() {
        boolean granted = true;
        int result = PermissionChecker.checkPermission(mReactContext, Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid(), mReactContext.getPackageName());
        if (result != PermissionChecker.PERMISSION_GRANTED) {
            granted = false;
        }
        if (granted) {
            return "1";
        } else {
            return "0";
        }
    }

    @ReactMethod
    public void downloadApk(String url){
        // The DownloadModule is bound to whichever activity is current on the first call. Later
        // calls reuse it even if a different activity is in front by then.
        if (mDownloadModule == null){
            mDownloadModule = new DownloadModule(mReactContext.getCurrentActivity());
            mDownloadModule.create();
        }
        mDownloadModule.download(url);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        if (mDownloadModule != null){
            mDownloadModule.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and emits an empty map, so JS listeners learn only that a tick
     * happened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerTick(TimerTickEvent event) {
        Log.w("dev","onTimerTick");
        WritableMap ret = new WritableNativeMap();
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("TimerTickEvent", ret);
    }

    /**
     * Type 0 goes to SettingUtil.openSettings, 1 to openAppDetails and 2 to openLocationSettings;
     * any other value does nothing.
     */
    @ReactMethod
    public void openSetting(int type){
        switch (type){
            case 0:
                SettingUtil.openSettings(mReactContext);
                break;
            case 1:
                SettingUtil.openAppDetails(mReactContext);
                break;
            case 2:
                SettingUtil.openLocationSettings(mReactContext);
                break;
        }
    }

    @ReactMethod
    public void onBackPressed( int type) {
        // Forwards the JS-supplied type on the BusUtil bus, not on the default EventBus used for
        // timer ticks.
        BusUtil.INSTANCE.post(new OnBackPressEvent(type));
    }

    @NonNull
    @Override
    public String getName() {
        return "CommonModule";
    }

    @ReactMethod
    public void callPhone(String phoneNumber) {
        // The string is parsed as a URI, so callers pass a tel: form such as "tel:123".
        // normalizeScheme lowercases the scheme, and ACTION_DIAL only opens the dialer without
        // placing the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber).normalizeScheme());
        // NEW_TASK is needed because the activity is started from the React application context
        // rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mReactContext.startActivity(intent);
    }
}
