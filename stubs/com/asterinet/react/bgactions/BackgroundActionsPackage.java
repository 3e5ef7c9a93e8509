// Stand-in for react-native-background-actions's BackgroundActionsPackage: its native side is not in this build, so it gives no modules or views.
package com.asterinet.react.bgactions;

import com.facebook.react.ReactPackage;

public class BackgroundActionsPackage implements ReactPackage {
}
