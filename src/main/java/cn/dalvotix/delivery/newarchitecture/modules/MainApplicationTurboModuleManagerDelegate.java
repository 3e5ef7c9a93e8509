/*
 * Provides the TurboModule manager delegate whose native side implements initHybrid and
 * canCreateTurboModule, plus a Builder whose build method constructs it from a context and package
 * list. maybeLoadOtherSoLibraries loads the app's native module library on its first run and skips
 * it afterwards, using a static flag shared by every instance.
 */
package cn.dalvotix.delivery.newarchitecture.modules;

import com.facebook.jni.HybridData;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import java.util.List;

/**
 * Class responsible to load the TurboModules. This class has native methods and needs a
 * corresponding C++ implementation to work correctly.
 */
public class MainApplicationTurboModuleManagerDelegate
        extends ReactPackageTurboModuleManagerDelegate {

    native boolean canCreateTurboModule(String moduleName);

    /**
     * Static so every delegate instance sees one load; volatile so a write made on one thread is
     * visible on others.
     */
    private static volatile boolean sIsSoLibraryLoaded;

    protected MainApplicationTurboModuleManagerDelegate(
            ReactApplicationContext reactApplicationContext, List<ReactPackage> packages) {
        super(reactApplicationContext, packages);
    }

    @Override
    protected synchronized void maybeLoadOtherSoLibraries() {
        // The flag is set only after loadLibrary returns, so a load that throws leaves it false
        // and a later call tries again.
        if (!sIsSoLibraryLoaded) {
            SoLoader.loadLibrary("yhdelivery_appmodules");
            sIsSoLibraryLoaded = true;
        }
    }

    @Override
    protected native HybridData initHybrid();

    public static class Builder
            extends ReactPackageTurboModuleManagerDelegate.Builder {

        @Override
        protected MainApplicationTurboModuleManagerDelegate build(
                ReactApplicationContext reactContext, List<ReactPackage> packages) {
            return new MainApplicationTurboModuleManagerDelegate(reactContext, packages);
        }
    }
}
