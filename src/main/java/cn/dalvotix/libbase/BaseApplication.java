/*
 * Application subclass that stores itself in a static field when constructed, so code without a
 * Context can reach the process's Application object.
 */
package cn.dalvotix.libbase;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;

public class BaseApplication extends Application {
    /**
     * Uses the runtime class name, so a subclass gets its own tag.
     */
    private final String TAG = getClass().getSimpleName();

    private static BaseApplication sInstance;

    public BaseApplication() {
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LeakCanary.isInAnalyzerProcess(this);

    }


    /**
     * Returns null if called before any instance has been constructed.
     */
    public static BaseApplication getInstance() {
        return sInstance;
    }

}
