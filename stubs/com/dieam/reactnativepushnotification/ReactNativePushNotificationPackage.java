// Stand-in for react-native-push-notification's ReactNativePushNotificationPackage: its native side is not in this build, so it gives no modules or views.
package com.dieam.reactnativepushnotification;

import com.facebook.react.ReactPackage;

/**
 * Gives no native modules or view managers, unlike the library's package, which registers its
 * notification module.
 */
public class ReactNativePushNotificationPackage implements ReactPackage {
}
