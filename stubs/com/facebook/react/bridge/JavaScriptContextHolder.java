// Stand-in for React Native's JavaScriptContextHolder: no JS engine runs here, so it holds nothing.
package com.facebook.react.bridge;

/**
 * Holds no pointer, unlike React Native's, which wraps the JS runtime's address.
 */
public class JavaScriptContextHolder {
}
