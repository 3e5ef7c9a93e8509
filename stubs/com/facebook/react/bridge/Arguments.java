// Stand-in for React Native's Arguments: builds JS values from plain Java maps and lists, and back.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        WritableNativeMap result = new WritableNativeMap();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            result.mMap.put(e.getKey(), fromJava(e.getValue()));
        }
        return result;
    }

    public static WritableNativeArray makeNativeArray(List<?> list) {
        WritableNativeArray result = new WritableNativeArray();
        for (Object value : list) {
            result.mList.add(fromJava(value));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object fromJava(Object value) {
        if (value instanceof Map) {
            return makeNativeMap((Map<String, Object>) value);
        }
        // Any other value is stored unchecked, whereas React Native rejects types it cannot
        // convert.
        return value instanceof List ? makeNativeArray((List<?>) value) : value;
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        return value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value;
    }
}
