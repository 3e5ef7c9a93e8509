// Stand-in for React Native's Fabric ComponentFactory (new architecture; never used while it is off).
package com.facebook.react.fabric;

public class ComponentFactory {
}
