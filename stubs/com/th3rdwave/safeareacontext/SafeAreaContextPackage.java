// Stand-in for react-native-safe-area-context's SafeAreaContextPackage: its native side is not in this build, so it gives no modules or views.
package com.th3rdwave.safeareacontext;

import com.facebook.react.ReactPackage;

public class SafeAreaContextPackage implements ReactPackage {
}
