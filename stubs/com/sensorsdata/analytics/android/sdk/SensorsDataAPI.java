// Stand-in for Sensors Analytics SensorsDataAPI: keeps the options it was started with; sends nothing.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

public class SensorsDataAPI {
    static SAConfigOptions options;

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        SensorsDataAPI.options = options;
    }
}
