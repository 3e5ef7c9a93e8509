// Stand-in for react-native-permissions's RNPermissionsPackage: its native side is not in this build, so it gives no modules or views.
package com.zoontek.rnpermissions;

import com.facebook.react.ReactPackage;

public class RNPermissionsPackage implements ReactPackage {
}
