/*
 * Exposes LED and vibration controls to React Native, forwarding each call to the LedNoticeHelper
 * obtained for the current activity; the helper is looked up again on every call rather than held
 * in a field.
 */
package cn.dalvotix.delivery.modules;

import cn.dalvotix.delivery.push.LedNoticeHelper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * RN端跟原生端有关于开关灯和震动的配置
 */

public class YHNoticeSetting extends ReactContextBaseJavaModule {
    public YHNoticeSetting(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "YHNoticeSetting";
    }

    @ReactMethod
    public void openLeds(boolean redLed, boolean yellowLed, boolean greenLed) {
        // Each flag sets one colour, and false switches that LED off, which closeAllLeds relies
        // on.
        LedNoticeHelper.getInstance(getCurrentActivity()).openLeds(redLed,yellowLed,greenLed);
    }

    @ReactMethod
    public void closeAllLeds() {
        // Stops the LED marquee first, then sets red, yellow and green all to off.
        LedNoticeHelper.getInstance(getCurrentActivity()).stopLedMarquee();
        LedNoticeHelper.getInstance(getCurrentActivity()).openLeds(false,false,false);
    }

    @ReactMethod
    public void openVibrator() {
        LedNoticeHelper.getInstance(getCurrentActivity()).openVibrator();
    }

    @ReactMethod
    public void closeVibrator() {
        LedNoticeHelper.getInstance(getCurrentActivity()).closeVibrator();
    }

}
