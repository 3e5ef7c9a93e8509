// Stand-in for @react-native-clipboard/clipboard's ClipboardPackage: its native side is not in this build, so it gives no modules or views.
package com.reactnativecommunity.clipboard;

import com.facebook.react.ReactPackage;

public class ClipboardPackage implements ReactPackage {
}
