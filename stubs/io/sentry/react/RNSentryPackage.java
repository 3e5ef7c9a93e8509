// Stand-in for @sentry/react-native's RNSentryPackage: its native side is not in this build, so it gives no modules or views.
package io.sentry.react;

import com.facebook.react.ReactPackage;

public class RNSentryPackage implements ReactPackage {
}
