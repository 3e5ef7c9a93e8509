/*
 * Base for React Native screens. It installs a delegate that defers loading and resolves the React
 * Native host from YHRNHost by the subclass's module name. The main component is loaded once
 * onPostCreate runs.
 */
package cn.dalvotix.delivery.rnlib;

import android.os.Bundle;

import cn.dalvotix.delivery.YHRNHost;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;

/**
 * React screen whose host is the YHRNHost of getModuleName(). Subclasses set their names after
 * super.onCreate, so the React app is created and loaded in onPostCreate.
 */
public abstract class ReactActivity extends com.facebook.react.ReactActivity {
    private Delegate mDelegate;

    protected abstract String getModuleName();

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // Kept in a field because onPostCreate must reach this same delegate to start it.
        return mDelegate = new Delegate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDelegate.start();
    }

    /** Created with no component name, so its own onCreate loads nothing; start() loads the app. */
    private class Delegate extends ReactActivityDelegate {
        Delegate() {
            super(ReactActivity.this, null);
        }

        void start() {
            // The component name is read here, not when the delegate is built, so a value the
            // subclass set in onCreate is the one used.
            loadApp(ReactActivity.this.getMainComponentName());
        }

        @Override
        protected ReactNativeHost getReactNativeHost() {
            // Looked up on every call with the current module name.
            return YHRNHost.getHost(ReactActivity.this.getApplication(), ReactActivity.this.getModuleName());
        }
    }
}
