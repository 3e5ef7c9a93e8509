// Stand-in for SoLoader: loads native libraries through the system loader (no app-specific lookup needed).
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }

    public static void loadLibrary(String shortName) {
        System.loadLibrary(shortName);
    }
}
