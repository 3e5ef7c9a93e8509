// Stand-in for react-native-pager-view's PagerViewPackage: its native side is not in this build, so it gives no modules or views.
package com.reactnativepagerview;

import com.facebook.react.ReactPackage;

public class PagerViewPackage implements ReactPackage {
}
