// Stand-in for react-native-sound's RNSoundPackage: its native side is not in this build, so it gives no modules or views.
package com.zmxv.RNSound;

import com.facebook.react.ReactPackage;

public class RNSoundPackage implements ReactPackage {
}
