package cn.dalvotix.delivery.newarchitecture.components;

import com.facebook.jni.HybridData;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.soloader.SoLoader;

/**
 * Class responsible to load the custom Fabric Components. This class has native methods and needs a
 * corresponding C++ implementation to work correctly.
 */
public class MainComponentsRegistry {
    static {
        // The native library must be loaded before initHybrid can run, so it is loaded once when
        // the class is first initialized.
        SoLoader.loadLibrary("fabricjni");
    }

    private final HybridData mHybridData;

    private native HybridData initHybrid(ComponentFactory componentFactory);

    private MainComponentsRegistry(ComponentFactory componentFactory) {
        mHybridData = initHybrid(componentFactory);
    }

    /**
     * Each call builds a new registry bound to the given factory.
     */
    public static MainComponentsRegistry register(ComponentFactory componentFactory) {
        return new MainComponentsRegistry(componentFactory);
    }
}
