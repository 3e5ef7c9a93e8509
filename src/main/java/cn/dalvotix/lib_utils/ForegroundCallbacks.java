/*
 * Registers one process-wide instance with the Application and counts the activities that are
 * started but not yet stopped. A foreground flag makes sure each switch is reported only once to
 * every listener.
 */
package cn.dalvotix.lib_utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 前后台切换监听：没有前台页面时第一个页面 resume 即回到前台，最后一个页面 stop 即进入后台
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    private static ForegroundCallbacks sInstance;
    /**
     * A copy-on-write list, so a listener can be added while another callback is walking the list.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int started;
    private boolean foreground;

    public static void init(Application application) {
        // Only the first call registers, so calling init again does nothing. get returns null
        // until init has run.
        if (sInstance == null) {
            sInstance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(sInstance);
        }
    }

    public static ForegroundCallbacks get() {
        return sInstance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Foreground is reported on resume, not on start, and only once until the next switch to
        // background.
        if (!foreground) {
            foreground = true;
            for (Listener l : listeners) {
                l.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // For example: A starts (count 1) and B starts (2). When A stops (1) no event fires. When
        // B stops (0), listeners hear onBecameBackground.
        if (--started == 0 && foreground) {
            foreground = false;
            for (Listener l : listeners) {
                l.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }
}
