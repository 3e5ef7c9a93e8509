// Stand-in for React Native's WritableNativeMap: a JS object kept in a LinkedHashMap.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    final Map<String, Object> mMap = new LinkedHashMap<>();

    @Override
    public boolean hasKey(String name) {
        return mMap.containsKey(name);
    }

    @Override
    public String getString(String name) {
        return (String) mMap.get(name);
    }

    @Override
    public int getInt(String name) {
        // A missing key throws NullPointerException here, where React Native throws
        // NoSuchKeyException.
        return ((Number) mMap.get(name)).intValue();
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) mMap.get(name);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        // Entries keep their insertion order, which React Native's HashMap does not promise.
        HashMap<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : mMap.entrySet()) {
            map.put(e.getKey(), Arguments.toJava(e.getValue()));
        }
        return map;
    }

    @Override
    public void putNull(String key) {
        mMap.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mMap.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mMap.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        // The array object itself is stored, so later pushes to it show in this map.
        mMap.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        mMap.put(key, value);
    }

    @Override
    public WritableMap copy() {
        return Arguments.makeNativeMap(toHashMap());
    }
}
