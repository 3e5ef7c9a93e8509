// Stand-in for react-native-getui's GetuiModule: push registration with Getui's servers is not made here,
// it is only recorded in the log.
package com.getui.reactnativegetui;

import android.content.Context;
import android.util.Log;

public class GetuiModule {
    public static void initPush(Context context) {
        Log.i("GetuiModule", "initPush " + context.getPackageName());
    }
}
