// Stand-in for react-native-linear-gradient's LinearGradientPackage: its native side is not in this build, so it gives no modules or views.
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;

public class LinearGradientPackage implements ReactPackage {
}
