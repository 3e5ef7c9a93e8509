/*
 * Derives and reports timing values on AppPerformanceEvent objects held in YHMonitor. setLes and
 * setLee stamp wall-clock time into les and lee once per event, and setLee can also move
 * currentMonitorPage to a Fragment or report immediately. onReportedTti chooses tti from whichever
 * timestamps are present, reports the event and drops it from the map. applicationStartTime and
 * applicationEndTime bracket process start under a key built from process name and pid, so both
 * must run in the same process.
 */
package com.yh.base.lib.monitor.help

import android.content.Context
import android.os.Build
import android.os.Process
import androidx.fragment.app.Fragment
import com.yh.base.lib.monitor.YHMonitor
import com.yh.base.lib.monitor.YHMonitorConstant
import com.yh.base.lib.monitor.bean.AppPerformanceEvent
import com.yh.base.lib.monitor.trace.YHActivityLifecycleCallbacks
import com.yh.base.lib.utils.DisplayUtil
import java.util.Arrays

object YHMonitorTimeHelp {
    fun onReportedTti(
        key: Any? = null,
        event: AppPerformanceEvent,
        log: String? = null
    ) {
        try {
            // Branch order matters, because a lee later than vwd wins over every other case.
            // Example: vdl=1000 and vda=1800, with pitve, les and lee unset, gives tti=800. If a
            // chosen branch needs vdl and it is null, the !! throws and the catch sets
            // ERROR_TTI_CATCH.
            when {
                /**暂停**/
                event.vwd != null && event.lee != null && event.lee!! > event.vwd!! -> {
                    event.tti = YHMonitorConstant.ERROR_TTI_PAUSE
                }
                /*正常**/
                event.vda != null && event.pitve == null && event.les == null && event.lee == null -> {
                    event.tti = event.vda!! - event.vdl!!
                }
                /**正常**/
                event.pitve != null && event.lee != null -> {
                    event.tti = event.pitve!! - event.vdl!!
                }
                event.vdd != null -> {
                    event.tti = YHMonitorConstant.ERROR_TTI_DESTROY
                }

                else -> {
                    event.tti = YHMonitorConstant.ERROR_TTI_UNKNOW
                }
            }
        } catch (e: Exception) {
            event.tti = YHMonitorConstant.ERROR_TTI_CATCH
        }
        YHMonitor.instance.apply {
            onReported(event = event, log = log)
            // The event is removed even when no reporter is configured, so this path cannot report
            // it twice.
            removeMonitor(key)
        }
    }

    fun setLes(key: Any? = null) {
        if(key==null){
            return
        }
        YHMonitor.instance.apply {
            getMonitorAppPerformance(key)?.also {
                // Only the first call stamps les, and later calls keep the original time.
                if (it.les == null) {
                    it.les = System.currentTimeMillis()
                }
            }
        }
    }

    fun setLee(key: Any? = null, isReported: Boolean = false) {
        if(key==null){
            return
        }
        YHMonitor.instance.apply {
            getMonitorAppPerformance(key)?.also {
                if (it.lee == null) {
                    it.lee = System.currentTimeMillis()
                }
                if (!isReported && key is Fragment) {
                    // requireActivity throws when the Fragment is not attached, so the isAdded
                    // check must come first.
                    if (key.isAdded) {
                        //与当前监控页面同属一个Activity时，更新当前监控页面
                        if (this.currentMonitorPage != null) {
                            // If the current page is not a Fragment, this compares against null
                            // and fails, so that page is kept.
                            if (key.requireActivity() == this.currentMonitorPage?.takeIf { it is Fragment }
                                    ?.let { (it as Fragment).requireActivity() }) {
                                currentMonitorPage = key
                            }
                        } else {
                            currentMonitorPage = key
                        }
                    }
                }
                if (isReported && it.vdl != null) {
                    // Example: vdl=1000 and lee stamped at 1500 gives tti=500, which is reported
                    // at once instead of through onReportedTti.
                    it.tti = it.lee!! - it.vdl!!
                    onReported(event = it, log = "YHMonitorTimeHelp setLee isReported=$isReported")
                    removeMonitor(key)
                }
            }
        }
        // Runs even when no event is stored under the key, and clears that key's network-data
        // flag.
        YHMonitor.instance.setNetWorkDataStatus(key, false)
    }


    fun applicationStartTime(context: Context) {
        val paStart = "${DisplayUtil.getCurrentProcessName(context)}_${Process.myPid()}"
        YHMonitor.instance.apply {
            putMonitor(paStart, AppPerformanceEvent().also {
                it.pn = context.packageName
                it.pa = paStart
                it.ns = System.currentTimeMillis()
            })
        }
    }

    @JvmOverloads
    fun applicationEndTime(context: Context, isError: Boolean = false) {
        val paStart = "${DisplayUtil.getCurrentProcessName(context)}_${Process.myPid()}"
        YHMonitor.instance.apply {
            getMonitorAppPerformance(paStart)?.also {
                it.tti = System.currentTimeMillis() - it.ns!!
                // pitve here records app state: 1 or 2 in the foreground and -1 or -2 in the
                // background, with the 2 values marking an error.
                it.pitve = if (YHActivityLifecycleCallbacks.isForceground) {
                    if (isError) {
                        2
                    } else {
                        1
                    }
                } else {
                    if (isError) {
                        -2
                    } else {
                        -1
                    }
                }
                it.content = Arrays.toString(Build.SUPPORTED_ABIS)
                onReported(event = it, log = "YHMonitor applicationEndTime")
                removeMonitor(paStart)
            }
        }
    }
}
