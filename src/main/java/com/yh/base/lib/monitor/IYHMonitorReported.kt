/*
 * Receives each reported event by name, with its payload and an optional log text.
 */
package com.yh.base.lib.monitor

/**
 * 上报回调，由使用方通过 YHMonitor.ConfigBuilder.setYHMonitorReported 传入
 */
interface IYHMonitorReported {
    fun onReported(eventName: String, event: Any, log: String?)
}
