// Not a React Native class: the stand-in's observer of what the JS side would receive (no JS engine runs here).
package com.facebook.react.bridge;

public final class JsHost {
    public interface Listener {
        void onEvent(String name, Object data);

        void onBundleLoaded(String bundleFile, String moduleName);
    }

    /**
     * While this is null, emitted events and found bundles are dropped.
     */
    public static volatile Listener listener;
}
