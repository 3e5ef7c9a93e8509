// Stand-in for @react-native-community/netinfo's NetInfoPackage: its native side is not in this build, so it gives no modules or views.
package com.reactnativecommunity.netinfo;

import com.facebook.react.ReactPackage;

public class NetInfoPackage implements ReactPackage {
}
