/*
 * Configures the React Native host for the new architecture: it takes the package list from
 * MainApplication, names the JavaScript entry module, supplies a TurboModule delegate builder, and
 * adds a JSI package that installs Fabric as the UIManager. The Fabric provider is assembled only
 * when the runtime asks for the UIManager module. At that point it combines core and app
 * components with the view managers of the current ReactInstanceManager.
 */
package cn.dalvotix.delivery.newarchitecture;

import android.app.Application;

import cn.dalvotix.delivery.MainApplication;
import cn.dalvotix.delivery.newarchitecture.components.MainComponentsRegistry;
import cn.dalvotix.delivery.newarchitecture.modules.MainApplicationTurboModuleManagerDelegate;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.CoreComponentsRegistry;
import com.facebook.react.fabric.EmptyReactNativeConfig;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.uimanager.ViewManagerRegistry;

import java.util.ArrayList;
import java.util.List;

public class MainApplicationReactNativeHost extends ReactNativeHost {
  public MainApplicationReactNativeHost(Application application) {
    super(application);
  }

  @Override
  public boolean getUseDeveloperSupport() {
    // Developer support is switched off unconditionally, whatever the build type.
    return false;
  }

  @Override
  protected List<ReactPackage> getPackages() {
    // The cast requires this host to be created with a MainApplication; any other Application
    // throws ClassCastException here.
    return ((MainApplication) getApplication()).getReactPackages();
  }

  @Override
  protected String getJSMainModuleName() {
    return "yh-delivery-main";
  }

  @Override
  protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
    // Returns the builder for the app's own TurboModule delegate, which serves native modules
    // under the new architecture.
    return new MainApplicationTurboModuleManagerDelegate.Builder();
  }

  @Override
  protected JSIModulePackage getJSIModulePackage() {
    return
      new JSIModulePackage() {

        @Override
        public List<JSIModuleSpec> getJSIModules(
          final ReactApplicationContext reactApplicationContext,
          final JavaScriptContextHolder jsContext) {
          // Only one spec is added, so Fabric's UIManager is the only JSI module this package
          // installs.
          final List<JSIModuleSpec> specs = new ArrayList<>();

          specs.add(

            new JSIModuleSpec() {
              @Override
              public JSIModuleType getJSIModuleType() {
                return JSIModuleType.UIManager;
              }

              @Override
              public JSIModuleProvider<UIManager> getJSIModuleProvider() {
                final ComponentFactory componentFactory = new ComponentFactory();
                // Core components are registered first, and the app registry then adds its
                // components to the same factory.
                CoreComponentsRegistry.register(componentFactory);

                // Register the app's own components alongside the core ones.
                MainComponentsRegistry.register(componentFactory);

                final ReactInstanceManager reactInstanceManager = getReactInstanceManager();

                // View managers come from the instance manager for this context, so Fabric sees
                // the managers that the registered packages provide.
                ViewManagerRegistry viewManagerRegistry = new ViewManagerRegistry(
                  reactInstanceManager.getOrCreateViewManagers(reactApplicationContext));

                // EmptyReactNativeConfig supplies no configuration overrides, so Fabric runs with
                // its default settings.
                return new FabricJSIModuleProvider(
                  reactApplicationContext,
                  componentFactory,
                  new EmptyReactNativeConfig(),
                  viewManagerRegistry);
              }
            }
          );
          return specs;
        }
      };
  }
}
