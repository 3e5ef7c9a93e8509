// Stand-in for react-native-webview's RNCWebViewPackage: its native side is not in this build, so it gives no modules or views.
package com.reactnativecommunity.webview;

import com.facebook.react.ReactPackage;

public class RNCWebViewPackage implements ReactPackage {
}
