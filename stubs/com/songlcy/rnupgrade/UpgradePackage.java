// Stand-in for react-native-upgrade's UpgradePackage: its native side is not in this build, so it gives no modules or views.
package com.songlcy.rnupgrade;

import com.facebook.react.ReactPackage;

public class UpgradePackage implements ReactPackage {
}
