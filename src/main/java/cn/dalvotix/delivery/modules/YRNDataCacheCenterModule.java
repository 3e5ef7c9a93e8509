/*
 * Gives React Native a string key-value cache backed by WmsPreference under the name
 * YRNDataCacheCenter. Writes and removals return nothing to JavaScript, while reads and existence
 * checks answer through a promise.
 */
package cn.dalvotix.delivery.modules;

import cn.dalvotix.libbase.util.WmsPreference;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

/**
 * RN数据缓存
 */

@SuppressWarnings("unused")
public class YRNDataCacheCenterModule extends ReactContextBaseJavaModule {

    public YRNDataCacheCenterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override public String getName() {
        return "YRNDataCacheCenter";
    }

    @ReactMethod
    public void setObject(String object, String key) {
        // The JS argument order is value first, then key, which is the reverse of the setSpCache
        // call.
        WmsPreference.Companion.instance().setSpCache(key, object);
    }

    @ReactMethod
    public void objectForKey(String key, Promise promise) {
        String value = WmsPreference.Companion.instance().getSpCache(key);
        WritableMap data = Arguments.createMap();
        // The value is wrapped as {data, code}, and code is 0 on every lookup, including one for a
        // key that was never stored.
        data.putString("data", value);
        data.putInt("code", 0);
        promise.resolve(data);
    }

    @ReactMethod
    public void containsObjectForKey(String key, Promise promise) {
        // Resolves a bare boolean, not a map like objectForKey does.
        promise.resolve(WmsPreference.Companion.instance().hasSpCache(key));
    }

    @ReactMethod
    public void removeObjectForKey(String key) {
        WmsPreference.Companion.instance().removeSpCache(key);
    }

    @ReactMethod
    public void removeAllObjects() {
        WmsPreference.Companion.instance().clearSpCache();
    }
}
