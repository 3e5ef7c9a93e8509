// Stand-in for LeakCanary 1.x: the app never runs the heap analyzer process (":leakcanary").
package com.squareup.leakcanary;

import android.app.Application;
import android.content.Context;

public final class LeakCanary {
    public static boolean isInAnalyzerProcess(Context context) {
        // Needs API 28, unlike LeakCanary's version.
        String name = Application.getProcessName();
        return name != null && name.endsWith(":leakcanary");
    }
}
