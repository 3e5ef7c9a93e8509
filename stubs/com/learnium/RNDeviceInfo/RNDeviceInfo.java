// Stand-in for react-native-device-info's RNDeviceInfo: its native side is not in this build, so it gives no modules or views.
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {
}
