// Stand-in for React Native's JSIModuleSpec (new architecture; never used while it is off).
package com.facebook.react.bridge;

public interface JSIModuleSpec {
    JSIModuleType getJSIModuleType();

    JSIModuleProvider<?> getJSIModuleProvider();
}
