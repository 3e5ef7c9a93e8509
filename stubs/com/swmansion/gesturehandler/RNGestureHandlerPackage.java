// Stand-in for react-native-gesture-handler's RNGestureHandlerPackage: its native side is not in this build, so it gives no modules or views.
package com.swmansion.gesturehandler;

import com.facebook.react.ReactPackage;

public class RNGestureHandlerPackage implements ReactPackage {
}
