// Stand-in for React Native's Fabric CoreComponentsRegistry (new architecture; never used while it is off).
package com.facebook.react.fabric;

public class CoreComponentsRegistry {
    /**
     * Registers nothing, unlike React Native, which adds its core native components to the
     * factory.
     */
    public static void register(ComponentFactory componentFactory) {
    }
}
