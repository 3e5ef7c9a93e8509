// Stand-in for react-native-getui's GetuiPackage: its native side is not in this build, so it gives no modules or views.
package com.getui.reactnativegetui;

import com.facebook.react.ReactPackage;

public class GetuiPackage implements ReactPackage {
}
