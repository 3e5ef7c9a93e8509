/*
 * Tracks each activity's page-performance record across its lifecycle and keeps an app-wide
 * foreground flag. onActivityCreated stores a new AppPerformanceEvent in the shared monitor. Later
 * callbacks look that record up by the same activity to stamp resume, pause and destroy times, and
 * the destroy callback reports it. Activities the monitor blacklists skip this record keeping. A
 * running count of started activities drives isForceground, and a YHFragmentLifecycleCallbacks is
 * registered on each FragmentActivity's fragment manager, recursively into child fragments.
 */
package com.yh.base.lib.monitor.trace

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.yh.base.lib.monitor.YHMonitor.Companion.i
import com.yh.base.lib.monitor.YHMonitor.Companion.instance
import com.yh.base.lib.monitor.bean.AppPerformanceEvent
import com.yh.base.lib.monitor.help.YHMonitorTimeHelp.applicationEndTime
import com.yh.base.lib.monitor.help.YHMonitorTimeHelp.onReportedTti
import com.yh.base.lib.utils.StringUtils.getObjectMemoryAddress

/**
 * @description : Activity生命周期监听
 */
class YHActivityLifecycleCallbacks:Application.ActivityLifecycleCallbacks{
    /**
     * Number of activities between onStart and onStop; Android starts the next activity before
     * stopping the previous one, so switching from A to B goes 1, 2, 1 and never reaches 0.
     */
    private var activityStartCount:Int = 0
    /**
     * Keyed by activity so the fragment callback created in onActivityCreated can be dropped in
     * onActivityDestroyed.
     */
    private val fragmentLifecycleCallbackMap = HashMap<Activity,FragmentManager.FragmentLifecycleCallbacks>()
    companion object{
        // True while at least one activity is started; it starts true and only flips when the
        // count crosses between 0 and 1.
        var isForceground:Boolean = true
    }

    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityPreCreated(activity, savedInstanceState)
        i("YHActivityLifecycleCallbacks onActivityPreCreated $activity")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        i("YHActivityLifecycleCallbacks onActivityCreated $activity")
        if (instance.isBlack(activity)) return

        instance.putMonitor(activity,AppPerformanceEvent().apply {
            pn = activity.javaClass.simpleName
            pa = getObjectMemoryAddress(activity)
            // vdl and ns share one creation timestamp; vdl is later subtracted from the destroy
            // time to give pdu.
            vdl = System.currentTimeMillis()
            ns = vdl
        })

        val fragmentCallback = YHFragmentLifecycleCallbacks()
        (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(fragmentCallback,true)
        // Stored even when the activity is not a FragmentActivity and nothing was registered.
        fragmentLifecycleCallbackMap[activity] = fragmentCallback
    }

    override fun onActivityStarted(activity: Activity) {
        i("YHActivityLifecycleCallbacks onActivityStarted $activity")
        activityStartCount ++
        if (activityStartCount==1){
            isForceground = true
        }
    }

    override fun onActivityResumed(activity: Activity) {
        i("YHActivityLifecycleCallbacks onActivityResumed $activity")
        // Called before the blacklist check, so it runs for every resumed activity.
        applicationEndTime(activity)
        if (instance.isBlack(activity)) return

        // YHMessagePrinter attributes finished frames to this page until the next pause clears it.
        instance.currentMonitorPage = activity
        instance.getMonitorAppPerformance(activity)?.apply {
            vwa = System.currentTimeMillis()
        }
    }

    override fun onActivityPostResumed(activity: Activity) {
        super.onActivityPostResumed(activity)
        i("YHActivityLifecycleCallbacks onActivityPostResumed $activity")

    }

    override fun onActivityPaused(activity: Activity) {
        i("YHActivityLifecycleCallbacks onActivityPaused $activity")
        if (instance.isBlack(activity)) return

        instance.currentMonitorPage = null
        instance.getMonitorAppPerformance(activity)?.apply {
            // vda is the first-frame time set by YHMessagePrinter; a page paused before any frame
            // finished has its record discarded instead of getting a leave time.
            if (vda == null){
                instance.removeMonitor(activity)
            }else{
                vwd = System.currentTimeMillis()
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        i("YHActivityLifecycleCallbacks onActivityStopped $activity")
        activityStartCount --
        if (activityStartCount == 0){
            isForceground = false
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        i("YHActivityLifecycleCallbacks onActivitySaveInstanceState $activity")

    }

    override fun onActivityDestroyed(activity: Activity) {
        i("YHActivityLifecycleCallbacks onActivityDestroyed $activity")
        if (instance.isBlack(activity)) return

        //移除Fragment生命周期监听
        fragmentLifecycleCallbackMap.remove(activity)

        instance.setNetWorkDataStatus(activity, false)
        instance.getMonitorAppPerformance(activity)?.apply {
            vdd = System.currentTimeMillis()
            // Lifetime of the page, e.g. created at 1000 and destroyed at 6000 gives pdu 5000.
            pdu = vdd - vdl
            onReportedTti(activity,this,"YHActivityLifecycleCallbacks onActivityDestroyed")
        }
    }
}
