// Stand-in for Sentry SentryAndroidOptions: records the settings given.
package io.sentry.android.core;

public class SentryAndroidOptions {
    String dsn;
    /**
     * Unset, these stay false and 0, unlike Sentry's defaults of enabled and 5000 ms.
     */
    boolean anrEnabled;
    long anrTimeoutIntervalMillis;
    String environment;
    String release;
    String dist;

    public void setDsn(String dsn) {
        this.dsn = dsn;
    }

    public void setAnrEnabled(boolean anrEnabled) {
        this.anrEnabled = anrEnabled;
    }

    public void setAnrTimeoutIntervalMillis(long millis) {
        anrTimeoutIntervalMillis = millis;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }
}
