/*
 * Records per-fragment page timings into the shared monitor instance as fragments are created,
 * resumed, paused and destroyed. Creation builds the AppPerformanceEvent, resume marks the current
 * page and its visible time, pause clears the current page and either drops the record or stamps
 * the pause time, and destruction stamps the end, computes the stay and passes the record to
 * onReportedTti. Fragments the monitor black-lists are skipped at every step, and steps whose
 * record is gone do nothing.
 */
package com.yh.base.lib.monitor.trace

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.yh.base.lib.monitor.YHMonitor.Companion.i
import com.yh.base.lib.monitor.YHMonitor.Companion.instance
import com.yh.base.lib.monitor.bean.AppPerformanceEvent
import com.yh.base.lib.monitor.help.YHMonitorTimeHelp.onReportedTti
import com.yh.base.lib.utils.StringUtils.getObjectMemoryAddress

/**
 * @description : Fragment生命周期监听，与 YHActivityLifecycleCallbacks 对应
 */
class YHFragmentLifecycleCallbacks : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        i("YHFragmentLifecycleCallbacks onFragmentCreated $f")
        if (instance.isBlack(f)) return

        // pa carries the activity address too, so the activity's records can find its fragments.
        instance.putMonitor(f, AppPerformanceEvent().apply {
            pn = f.javaClass.simpleName
            // f.activity may be null, in which case the second part is the hex of identity hash 0.
            pa = "${getObjectMemoryAddress(f)}_${getObjectMemoryAddress(f.activity)}"
            vdl = System.currentTimeMillis()
            // ns and vdl share one timestamp, both taken at creation.
            ns = vdl
        })
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        i("YHFragmentLifecycleCallbacks onFragmentResumed $f")
        if (instance.isBlack(f)) return

        // Set on every resume, so the most recently resumed fragment is the current page.
        instance.currentMonitorPage = f
        instance.getMonitorAppPerformance(f)?.apply {
            vwa = System.currentTimeMillis()
        }
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        i("YHFragmentLifecycleCallbacks onFragmentPaused $f")
        if (instance.isBlack(f)) return

        // Cleared only if this fragment is still the current page, so a later-resumed fragment
        // keeps its mark.
        if (instance.currentMonitorPage == f) {
            instance.currentMonitorPage = null
        }
        instance.getMonitorAppPerformance(f)?.apply {
            // vda is never set in this class; a record paused before it was stamped is removed
            // instead of getting a pause time.
            if (vda == null) {
                instance.removeMonitor(f)
            } else {
                vwd = System.currentTimeMillis()
            }
        }
    }

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        i("YHFragmentLifecycleCallbacks onFragmentDestroyed $f")
        if (instance.isBlack(f)) return

        // Runs before the record lookup, so it applies even when no record exists.
        instance.setNetWorkDataStatus(f, false)
        instance.getMonitorAppPerformance(f)?.apply {
            vdd = System.currentTimeMillis()
            // Stay time from creation to destruction, e.g. created at 1000 and destroyed at 6500
            // gives 5500 ms.
            pdu = vdd - vdl
            onReportedTti(f, this, "YHFragmentLifecycleCallbacks onFragmentDestroyed")
        }
    }
}
