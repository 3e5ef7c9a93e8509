/*
 * Watches main-looper message logging to time frames and feed page-performance records. Looper
 * prints a line starting with >>>>> before dispatching a message and one starting with <<<<< after
 * it. Only lines naming Choreographer's FrameHandler are used, so each pair brackets one frame.
 * The start time is kept in timeFrame. On finish, the current page's record gets first-frame and
 * data-loaded times and may be reported, and any frame the monitor judges too long is reported as
 * its own event.
 */
package com.yh.base.lib.monitor.trace

import android.app.Activity
import android.util.Printer
import androidx.fragment.app.Fragment
import com.yh.base.lib.monitor.YHMonitor.Companion.i
import com.yh.base.lib.monitor.YHMonitor.Companion.instance
import com.yh.base.lib.monitor.bean.AppPerformanceEvent
import com.yh.base.lib.monitor.help.YHMonitorTimeHelp.onReportedTti
import com.yh.base.lib.utils.StringUtils.getObjectMemoryAddress

/**
 * @description : 监听卡顿
 */
class YHMessagePrinter: Printer {
    /**
     * Wall-clock time of the latest frame dispatch start; read when the matching finish line
     * arrives.
     */
    private var timeFrame = 0L
    override fun println(str: String?) {
        if (instance.isBlack()) return

        val t = System.currentTimeMillis()

        //当log中包含这行数据 说明走到消息分发过程
        if (str?.contains("android.view.Choreographer\$FrameHandler") == true) {
            //以>>>>>开头
            if (str.startsWith(">>>>>")) {
                //记录开始时的时间
                timeFrame = t
            } else if (str.startsWith("<<<<<")) {
                //Choreographer结束
                val monitor = instance.currentMonitorPage
                // Stays false unless the current page's own record was reported on this frame.
                var upload = false
                monitor?.apply {
                    //获取FPS帧率异常优化数据
                    if (instance.getMonitorAppPerformance(this) != null){
                        // Only the current page's result decides upload; the parent activity's own
                        // result is ignored.
                        upload = monitorFrame(monitor,t,str)
                        //当前页面为Fragment时同时监听其所属Activity
                        (monitor as? Fragment)?.activity?.apply {
                            monitorFrame(this,t,str)
                            // When the fragment's record was reported, records whose pa contains
                            // the parent activity's address are dropped.
                            if (upload) {
                                //移除pa中包含该Activity地址的记录
                                instance.removePaContainsString(getObjectMemoryAddress(this))
                            }
                        }
                    }
                }
                //监控时间帧数过长情况
                monitorFrameOffset(monitor,t,str)
            }
        }
    }

    /**
     * 监听页面帧数异常缓慢情况
     * @return 是否上报
     */
    private fun monitorFrame(key:Any?,time:Long,str: String):Boolean{
        // The key is null when no page is resumed, because onActivityPaused clears
        // currentMonitorPage.
        key ?: return false
        instance.getMonitorAppPerformance(key)?.apply {
            // vda is set only once, so it holds the end of the first frame after the record was
            // created.
            if(vda == null){
                i("YHMessagePrinter 打开页面第一帧 $key")
                vda = time
            }
            // pitve is set on the first frame that finishes after lee becomes non-null, and is
            // never overwritten.
            if (lee != null && pitve == null){
                i("YHMessagePrinter 数据加载第一帧 $key")
                pitve = time
            }
            //判断界面是否含有网络请求 (查看网络请求是否结束)
            if(!instance.isNeedNetWorkData(key)){
                // Reports the record once the page needs no more network data; returning true lets
                // println clear related activity records.
                onReportedTti(key,this,str)
                return true
            }
        }
        return false
    }

    /**
     * 时间帧执行过长时上报
     */
    private fun monitorFrameOffset(key:Any?,time: Long, str: String){
        key?:return
        // Frame duration, e.g. dispatch start 1000 and finish 1120 gives 120 ms, narrowed to Int
        // for the threshold check.
        val offset = time - timeFrame
        if (instance.isTimeFrameOffset(offset.toInt())){
            i("YHMessagePrinter 这桢执行时间很长time=$offset $key")

            val event = AppPerformanceEvent()
            if (key is Activity){
                event.apply {
                    pn = key.javaClass.simpleName
                    // The FRAME_ prefix separates long-frame events from page records that use the
                    // plain address.
                    pa = "FRAME_${getObjectMemoryAddress(key)}"
                    ns = timeFrame
                    tti = offset
                }
            }else if(key is Fragment){
                event.apply {
                    pn = key.javaClass.simpleName
                    val activity = key.activity
                    // Fragment events carry both the fragment's and its host activity's address.
                    pa = "FRAME_${getObjectMemoryAddress(key)}_${getObjectMemoryAddress(activity)}"
                    ns = timeFrame
                    tti = offset
                }
            }else{
                event.apply {
                    pn = key.javaClass.simpleName
                    pa = "FRAME_${getObjectMemoryAddress(key)}"
                    ns = timeFrame
                    tti = offset
                }
            }

            // Each long frame is reported at once as a separate page_performance event,
            // independent of the page's own record.
            instance.onReported("page_performance",event,"$key YHMessagePrinter frame time = $offset")
        }
    }
}
