// Stand-in for react-native-screens's RNScreensPackage: its native side is not in this build, so it gives no modules or views.
package com.swmansion.rnscreens;

import com.facebook.react.ReactPackage;

public class RNScreensPackage implements ReactPackage {
}
