// Stand-in for the Baidu location SDK's LocationClient: locates from the framework LocationManager's last
// known GPS/network fix and delivers results to its listeners on the main looper.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    private static boolean agreed;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Runnable tick = this::deliver;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        if (!agreed) {
            throw new IllegalStateException("LocationClient: privacy policy not agreed (setAgreePrivacy)");
        }
        this.context = context.getApplicationContext();
    }

    public static void setAgreePrivacy(boolean agree) {
        agreed = agree;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    // Indoor positioning needs Baidu's building data; the device alone has none, so there is nothing to start.
    public void startIndoorMode() {
    }

    public String getVersion() {
        // Returns a fixed string, where the SDK reports the library's own version.
        return "9.6.4-standin";
    }

    private void deliver() {
        if (!started) {
            return;
        }
        BDLocation location = locate();
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(location);
        }
        // A scan span under one second means a single result.
        if (started && option.scanSpan >= 1000) {
            handler.postDelayed(tick, option.scanSpan);
        }
    }

    private BDLocation locate() {
        boolean fine = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new BDLocation(BDLocation.TypeServerError, null);
        }
        LocationManager manager = context.getSystemService(LocationManager.class);
        LocationClientOption.LocationMode mode = option.mode;
        if (fine && mode != LocationClientOption.LocationMode.Battery_Saving && (option.openGps || option.openGnss)) {
            // Only the cached last-known fix is read and no new request is made, so a device with
            // no earlier fix gets TypeCriteriaException, whereas the SDK's client actively
            // locates.
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gps != null) {
                return new BDLocation(BDLocation.TypeGpsLocation, gps);
            }
        }
        Location network = mode == LocationClientOption.LocationMode.Device_Sensors ? null
                : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return network != null ? new BDLocation(BDLocation.TypeNetWorkLocation, network)
                : new BDLocation(BDLocation.TypeCriteriaException, null);
    }
}
