// Stand-in for react-native-reanimated's ReanimatedPackage: its native side is not in this build, so it gives no modules or views.
package com.swmansion.reanimated;

import com.facebook.react.ReactPackage;

public class ReanimatedPackage implements ReactPackage {
}
