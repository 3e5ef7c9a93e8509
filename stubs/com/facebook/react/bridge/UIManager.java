// Stand-in for React Native's UIManager (new architecture; never used while it is off).
package com.facebook.react.bridge;

public interface UIManager {
}
