// Stand-in for React Native's FabricJSIModuleProvider: the Fabric renderer is native code that does not run here.
package com.facebook.react.fabric;

import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.uimanager.ViewManagerRegistry;

public class FabricJSIModuleProvider implements JSIModuleProvider<UIManager> {
    public FabricJSIModuleProvider(ReactApplicationContext reactApplicationContext, ComponentFactory componentFactory,
                                   EmptyReactNativeConfig config, ViewManagerRegistry viewManagerRegistry) {
    }

    @Override
    public UIManager get() {
        // Always throws, whereas React Native's provider builds and returns a FabricUIManager.
        throw new UnsupportedOperationException("Fabric is not available in this host");
    }
}
