/*
 * Holds a Baidu LocationClient built on the application context and forwards listener
 * registration, start, stop, indoor mode, version and options to it. The client field is static,
 * so each new LocationService replaces the client that every instance and the static
 * setLocationOption then share. A failed construction is only logged and leaves the previous
 * client, or null, in place, and every later call goes to that.
 */
package cn.dalvotix.rn.baidu.location;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps the one LocationClient that BaiduLocationModule starts and stops.
 */
public class LocationService {
    private static LocationClient client;

    public LocationService(Context context) {
        try {
            client = new LocationClient(context.getApplicationContext());
        } catch (Exception e) {
            Log.e("LocationService", "LocationClient", e);
        }
    }

    public static void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    public LocationClientOption getDefaultLocationClientOption() {
        // Returns a fresh, unapplied option object on each call; it reaches the client only when
        // passed to setLocationOption.
        return new LocationClientOption();
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }

    public void startIndoorMode() {
        client.startIndoorMode();
    }

    public String getSDKVersion() {
        return client.getVersion();
    }
}
