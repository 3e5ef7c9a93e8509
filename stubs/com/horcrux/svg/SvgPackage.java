// Stand-in for react-native-svg's SvgPackage: its native side is not in this build, so it gives no modules or views.
package com.horcrux.svg;

import com.facebook.react.ReactPackage;

public class SvgPackage implements ReactPackage {
}
