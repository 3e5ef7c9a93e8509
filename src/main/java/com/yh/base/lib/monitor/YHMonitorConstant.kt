/*
 * Defines report event names, Looper printer marker strings, the negative tti codes that
 * YHMonitorTimeHelp assigns, and the default frame offset used by YHMonitor.
 */
package com.yh.base.lib.monitor

object YHMonitorConstant {
    const val  EVENT_NAME = "page_performance"
    const val  WEB_EVENT_NAME = "web_page_performance"
    const val  EVENT_APPLICATION = "application"
    const val  PRINTER_MESSAGE_FRAME= "android.view.Choreographer\$FrameHandler"
    const val  PRINTER_MESSAGE_START=">>>>>"
    const val  PRINTER_MESSAGE_END="<<<<<"
    const val  PA_FRAME="FRAME"
    const val ERROR_TTI_UNKNOW = -1L
    const val ERROR_TTI_CATCH = -2L
    const val ERROR_TTI_PAUSE = -3L
    const val ERROR_TTI_DESTROY = -4L
    const val TIME_FRAME_OFFSET = 100;

}
