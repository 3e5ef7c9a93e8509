/*
 * Logs memory trim, with its level, and low-memory signals through the monitor's info logger;
 * configuration changes are ignored. It acts only once registered with a context.
 */
package com.yh.base.lib.monitor.trace

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import com.yh.base.lib.monitor.YHMonitor.Companion.i

/**
 * @description : 内存回收监听
 */
class YHComponentCallbacks2 : ComponentCallbacks2 {
    override fun onTrimMemory(level: Int) {
        i("YHComponentCallbacks2 onTrimMemory level=$level")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onLowMemory() {
        i("YHComponentCallbacks2 onLowMemory")
    }
}
