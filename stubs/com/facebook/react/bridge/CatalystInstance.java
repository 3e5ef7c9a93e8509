// Stand-in for React Native's CatalystInstance: the registry of a context's native modules by JS name.
package com.facebook.react.bridge;

import java.util.Collection;
import java.util.Map;

public class CatalystInstance {
    private final Map<String, NativeModule> mModules;

    public CatalystInstance(Map<String, NativeModule> modules) {
        mModules = modules;
    }

    public NativeModule getNativeModule(String moduleName) {
        return mModules.get(moduleName);
    }

    public Collection<NativeModule> getNativeModules() {
        return mModules.values();
    }

    public void destroy() {
        // Only tells the modules, whereas React Native also tears down its bridge.
        for (NativeModule module : mModules.values()) {
            module.onCatalystInstanceDestroy();
        }
    }
}
