// Stand-in for react-native-camera's RNCameraPackage: its native side is not in this build, so it gives no modules or views.
package org.reactnative.camera;

import com.facebook.react.ReactPackage;

public class RNCameraPackage implements ReactPackage {
}
