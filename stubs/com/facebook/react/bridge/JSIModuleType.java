// Stand-in for React Native's JSIModuleType (new architecture; never used while it is off).
package com.facebook.react.bridge;

public enum JSIModuleType {
    /**
     * Only UIManager, whereas React Native also has TurboModuleManager.
     */
    UIManager
}
