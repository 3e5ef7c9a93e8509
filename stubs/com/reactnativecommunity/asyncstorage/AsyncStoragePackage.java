// Stand-in for @react-native-async-storage/async-storage's AsyncStoragePackage: its native side is not in this build, so it gives no modules or views.
package com.reactnativecommunity.asyncstorage;

import com.facebook.react.ReactPackage;

public class AsyncStoragePackage implements ReactPackage {
}
