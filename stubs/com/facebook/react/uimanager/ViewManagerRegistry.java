// Stand-in for React Native's ViewManagerRegistry (Fabric; never used while it is off).
package com.facebook.react.uimanager;

import java.util.List;

public class ViewManagerRegistry {
    /**
     * Ignores the list; React Native's registry keeps it.
     */
    public ViewManagerRegistry(List<ViewManager> viewManagers) {
    }
}
