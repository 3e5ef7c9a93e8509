/*
 * Holds one process-wide Application and an optional toast sink for the library. Call init or
 * setContext before getContext, because getContext throws IllegalArgumentException through require
 * while no context is set.
 */
package com.yh.base.lib

import android.app.Application
import android.util.Log

object UtilsConfig {

    private const val TAG="UtilsConfig"

    @JvmStatic
    private var context: Application? = null

    @JvmStatic
    private var toast: IToast? = null


    /**
     * 初始化Application
     */
    @JvmStatic
    fun init(context: Application, toast: IToast? = null) {
        this.context = context
        // Passing no toast here clears any earlier one, so showToast then does nothing.
        this.toast = toast
    }


    /**
     * 初始化Application
     */
    @JvmStatic
    fun setContext(context: Application) {
        this.context = context
    }

    @JvmStatic
    fun getContext(): Application {
        require(context != null) { "UtilsConfig.context ==null" }
        return context!!
    }

    /**
     * 做类似debug打印那种命令
     * adb shell
     * setprop log.tag.UtilsConfig VERBOSE
     */
    @JvmStatic
    val isAllDebugModel: Boolean
        get() = Log.isLoggable(TAG, Log.VERBOSE)

    @JvmStatic
    fun showToast(content: String?) {
        // With no toast given to init, the message is silently dropped.
        toast?.show(content)
    }

    interface IToast {
        fun show(content: String?)
    }

}
