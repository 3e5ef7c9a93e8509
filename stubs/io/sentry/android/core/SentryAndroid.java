// Stand-in for Sentry SentryAndroid: runs the caller's configuration and keeps the options; sends nothing.
package io.sentry.android.core;

import android.content.Context;

public final class SentryAndroid {
    static SentryAndroidOptions options;

    public interface OptionsConfiguration {
        void configure(SentryAndroidOptions options);
    }

    /**
     * Ignores context, unlike Sentry, which reads its manifest.
     */
    public static void init(Context context, OptionsConfiguration configuration) {
        SentryAndroidOptions o = new SentryAndroidOptions();
        configuration.configure(o);
        options = o;
    }
}
