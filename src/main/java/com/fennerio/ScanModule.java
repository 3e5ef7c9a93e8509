/*
 * Bridges JS and the barcode scanner over EventBus's default bus: startScan opens
 * BarcodeScannerActivity, notifyUi posts a ScanNotifyUiEvent for the scanner, and
 * ScanNotifyModuleEvent posts coming back are re-emitted to JS as a device event. The module
 * subscribes in its constructor and unsubscribes in onCatalystInstanceDestroy, so it hears scanner
 * events only between the two.
 */
package com.fennerio;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.fennerio.scan.BarcodeScannerActivity;
import com.fennerio.scan.ScanNotifyModuleEvent;
import com.fennerio.scan.ScanNotifyUiEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opens the barcode scanner and relays its results to JS as "ScanNotifyModuleEvent".
 */
public class ScanModule extends ReactContextBaseJavaModule {

    public ScanModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registration happens once per module instance and stays until the bridge is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public String getName() {
        return "ScanModule";
    }

    @ReactMethod
    public void startScan(int viewType) {
        // Started from the application context rather than an activity; viewType is passed through
        // as given.
        BarcodeScannerActivity.Companion.startActivity(getReactApplicationContext(), viewType);
    }

    @ReactMethod
    public void notifyUi(int type) {
        EventBus.getDefault().post(new ScanNotifyUiEvent(type));
    }

    @Override
    public void onCatalystInstanceDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanNotify(ScanNotifyModuleEvent event) {
        // The map carries the event's type and its result, which stays null unless the scanner
        // assigned one.
        WritableMap map = Arguments.createMap();
        map.putInt("type", event.getType());
        map.putString("result", event.getResult());
        // MAIN thread mode means this emit runs on the UI thread whatever thread posted the event.
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("ScanNotifyModuleEvent", map);
    }
}
