/*
 * Implements ReactPackage with both factory methods returning the shared immutable empty list.
 * Adding it to a host's package list therefore changes neither the modules nor the view managers
 * React Native sees.
 */
package com.dorvibex;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers no modules or views: nothing in the app names any.
 */
public class TrackPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The returned list is immutable, so callers cannot add to it.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
