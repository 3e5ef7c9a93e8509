/*
 * Singleton store for page-performance monitoring state. ConfigBuilder.init copies the reporter,
 * frame offset, log flag and class blacklist into the lazily built instance. It then hooks the
 * main Looper's message logging and registers activity-lifecycle and component callbacks on the
 * Application. Callers keep in-flight AppPerformanceEvent objects in monitorMap under any key and
 * flag keys that await network data. They hand finished events to onReported, which forwards them
 * to the configured reporter.
 */
package com.yh.base.lib.monitor

import android.app.Application
import android.os.Looper
import com.yh.base.lib.log.LogUtils
import com.yh.base.lib.monitor.YHMonitorConstant.EVENT_NAME
import com.yh.base.lib.monitor.YHMonitorConstant.TIME_FRAME_OFFSET
import com.yh.base.lib.monitor.bean.AppPerformanceEvent
import com.yh.base.lib.monitor.trace.YHActivityLifecycleCallbacks
import com.yh.base.lib.monitor.trace.YHComponentCallbacks2
import com.yh.base.lib.monitor.trace.YHMessagePrinter

class YHMonitor private constructor() {
    companion object {
        private var mInstance: YHMonitor? = null

        val instance: YHMonitor
            get() {
                // The check is repeated inside the lock so that two threads racing on first access
                // end up with a single instance.
                if (mInstance == null) {
                    synchronized(YHMonitor::class.java) {
                        if (mInstance == null) {
                            mInstance = YHMonitor()
                        }
                    }
                }
                return mInstance!!
            }

        fun i(str:String){
            // Logs only after ConfigBuilder.init has set enableLog to true, since the default is
            // false.
            if(instance.enableLog){
                LogUtils.i("YHMonitor $str")
            }
        }
    }


    private var enableLog = false

    private var mYHMonitorReported: IYHMonitorReported? = null
    var currentMonitorPage: Any? = null

    fun putMonitor(key: Any, event: Any) {
        // A second put under the same key replaces the earlier event.
        monitorMap[key] = event
    }

    fun getMonitor(key: Any): Any? {
        return monitorMap[key]
    }

    fun getMonitorAppPerformance(key: Any): AppPerformanceEvent? {
        return getMonitor(key) as? AppPerformanceEvent
    }

    fun removeMonitor(key: Any?) {
        key?.apply {
            monitorMap.remove(this)
        }
    }

    /**
     * Keys are gathered first and removed after the loop, because removing from the map while its
     * iterator runs would throw ConcurrentModificationException. Events with a null pa and values
     * that are not AppPerformanceEvent are kept. Matching is by substring: str "_1" clears both pa
     * "main_12" and pa "x_1".
     */
    fun removePaContainsString(str: String){
        val iterator = monitorMap.iterator()
        val needClear = arrayListOf<Any>()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val v = item.value
            if (v is AppPerformanceEvent) {
                if (v.pa?.contains(str) == true){
                    needClear.add(item.key)
                }
            }
        }
        needClear.forEach { monitorMap.remove(it) }
    }

    fun setNetWorkDataStatus(key: Any, status: Boolean = true) {
        // False is stored by removing the key, so the map only holds true and isNeedNetWorkData
        // treats absent and false alike.
        if (!status) {
            netWorkDataStatus.remove(key)
        } else {
            netWorkDataStatus[key] = status
        }
    }

    fun isNeedNetWorkData(key: Any): Boolean {
        return netWorkDataStatus[key] == true
    }


    fun isTimeFrameOffset(offset: Int): Boolean {
        // With the default offset of 100, an offset of 99 returns false and 100 returns true.
        return offset >= timeFrameOffset
    }

    fun onReported(eventName: String = EVENT_NAME, event: Any, log: String? = null) {
        mYHMonitorReported?.onReported(eventName, event, log)
    }

    /**
     * Matches on the exact runtime class name, so a subclass of a blacklisted class is not treated
     * as blacklisted.
     */
    fun isBlack(key: Any): Boolean {
        for (item in blackList) {
            if (item.name == key.javaClass.name) {
                return true
            }
        }
        return false;
    }

    /**
     * Returns false when no current page is set.
     */
    fun isBlack(): Boolean {
        currentMonitorPage?.apply {
            if (isBlack(this)) {
                return true
            }
        }
        return false
    }

    private var timeFrameOffset = TIME_FRAME_OFFSET
    private var blackList = arrayListOf<Class<*>>()
    private var monitorMap = mutableMapOf<Any, Any>()
    private var netWorkDataStatus = mutableMapOf<Any, Boolean>()

    class ConfigBuilder {
        private var mYHMonitorReported: IYHMonitorReported? = null
        private var blackList = arrayListOf<Class<*>>()

        private var timeFrameOffset = TIME_FRAME_OFFSET

        private var enableLog = false

        fun setYHMonitorReported(mYHMonitorReported: IYHMonitorReported?): ConfigBuilder {
            this.mYHMonitorReported = mYHMonitorReported
            return this
        }

        // Replaces rather than appends: the builder's list is cleared before the copy.
        fun blackList(list: ArrayList<Class<*>>): ConfigBuilder {
            blackList.clear()
            blackList.addAll(list)
            return this
        }

        fun enableLog(flag:Boolean):ConfigBuilder{
            enableLog = flag
            return this
        }


        //帧率间隔
        fun timeFrameOffset(offset: Int): ConfigBuilder {
            timeFrameOffset = offset
            return this
        }

        // Settings are copied into the singleton before the hooks are registered. A second init
        // replaces the main Looper printer but registers another set of callbacks.
        fun init(application: Application) {
            instance.apply {
                mYHMonitorReported = this@ConfigBuilder.mYHMonitorReported
                timeFrameOffset = this@ConfigBuilder.timeFrameOffset
                enableLog = this@ConfigBuilder.enableLog
                blackList.clear()
                blackList.addAll(this@ConfigBuilder.blackList)
            }
            Looper.getMainLooper().setMessageLogging(YHMessagePrinter())
            application.registerActivityLifecycleCallbacks(YHActivityLifecycleCallbacks())
            application.registerComponentCallbacks(YHComponentCallbacks2())
        }

    }
}
