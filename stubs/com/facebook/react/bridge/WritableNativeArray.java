// Stand-in for React Native's WritableNativeArray: a JS array kept in an ArrayList.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
    final List<Object> mList = new ArrayList<>();

    @Override
    public int size() {
        return mList.size();
    }

    @Override
    public String getString(int index) {
        return (String) mList.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mList) {
            list.add(Arguments.toJava(value));
        }
        return list;
    }

    @Override
    public void pushString(String value) {
        mList.add(value);
    }

    @Override
    public void pushMap(ReadableMap map) {
        // The caller's map object itself is kept, so later changes to it show here.
        mList.add(map);
    }
}
