package com.dorvibex

import android.app.Application

import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

object SensorsUtil {

    /**
     * SDK logging is on only when isProduct is false.
     */
    fun initSensorsData(application: Application, isProduct: Boolean, serverUrl: String) {
        val saConfigOptions = SAConfigOptions(serverUrl)
        // 15 = app start, app end, app click and app view screen auto-track events combined
        saConfigOptions.setAutoTrackEventType(15)
            .enableLog(!isProduct)
            .enableJavaScriptBridge(true)
            .enableVisualizedAutoTrack(true)
        // All options are set before this call so the SDK starts with the full configuration.
        SensorsDataAPI.startWithConfigOptions(application, saConfigOptions)
    }
}
