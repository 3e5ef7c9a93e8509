/*
 * Exposed to JavaScript under the name BaseReactModule. It registers itself for host lifecycle
 * callbacks when constructed. On each resume it emits a device event named after the current
 * activity's title, carrying lifeCycle "onHostResume". JS can also show a short toast and finish
 * the current activity, and both calls do nothing when no activity is attached.
 */
package cn.dalvotix.delivery.modules;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class BaseReactModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    private ReactApplicationContext mRNContext;

    public BaseReactModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);

        reactApplicationContext.addLifecycleEventListener(this);
        this.mRNContext = reactApplicationContext;
    }

    @Override
    public String getName() {
        return "BaseReactModule";
    }

    @Override
    public void onHostResume() {
        // The event is skipped when there is no activity or its title is empty, because the title
        // becomes the event name. JS listeners must subscribe using that exact title.
        if (mRNContext != null && getCurrentActivity() != null && !TextUtils.isEmpty(getCurrentActivity().getTitle())) {
            WritableMap map = Arguments.createMap();
            map.putString("lifeCycle", "onHostResume");
            sendJsEvent(mRNContext, getCurrentActivity().getTitle().toString(), map);
        }
    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }

    private void sendJsEvent(@NonNull ReactContext reactContext,
                             String eventName, @Nullable WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @ReactMethod
    public void show(String message) {
        // A null or empty message and a missing activity both return silently instead of throwing.
        if (message == null || message.isEmpty()) {
            return;
        }
        if (getCurrentActivity() == null) {
            return;
        }

        Toast.makeText(getCurrentActivity(), message, Toast.LENGTH_SHORT).show();

    }

    @ReactMethod
    public void openRNActivityOfBundle(String bundle, String moduleName, String initialProperties) {

    }

    @ReactMethod
    public void finishActivity() {
        if (getCurrentActivity() != null){
            getCurrentActivity().finish();
        }
    }
}
