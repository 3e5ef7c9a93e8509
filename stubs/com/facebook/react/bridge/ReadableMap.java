// Stand-in for React Native's ReadableMap: a JS object passed to native code.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    int getInt(String name);

    boolean getBoolean(String name);

    HashMap<String, Object> toHashMap();
}
