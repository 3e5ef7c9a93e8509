// Stand-in for React Native's JSIModuleProvider (new architecture; never used while it is off).
package com.facebook.react.bridge;

public interface JSIModuleProvider<T> {
    T get();
}
