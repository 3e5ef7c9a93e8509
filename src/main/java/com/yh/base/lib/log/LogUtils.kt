/*
 * Logs info messages under one fixed library tag.
 */
package com.yh.base.lib.log

import android.util.Log

object LogUtils {
    private const val TAG = "YHBaseLib"

    fun i(msg: String) {
        Log.i(TAG, msg)
    }
}
