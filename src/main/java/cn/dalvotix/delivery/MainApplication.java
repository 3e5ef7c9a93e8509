/*
 * Starts the delivery app process and acts as its React Native application. onCreate runs setup in
 * a fixed order: version bookkeeping, Sentry, foreground tracking, the JS bundle update manager,
 * SoLoader, the React instance manager, Bugly crash reporting, main bundle preparation, Sensors
 * analytics and Getui push. mReactNativeHost loads the "yh-delivery-main" bundle from a file
 * prepared on disk. When that file is missing it unzips the bundle from assets, and if that also
 * yields nothing it falls back to the host default. getReactPackages hands the same package list
 * to this host and to every YHRNHost.
 */
package cn.dalvotix.delivery;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;

import cn.dalvotix.delivery.newarchitecture.MainApplicationReactNativeHost;
import cn.dalvotix.delivery.packages.PartnerReactPackage;
import cn.dalvotix.delivery.packages.PartnerReactUIPackage;
import cn.dalvotix.lib_rn.config.UpdateConfig;
import cn.dalvotix.lib_rn.dynamic.JSBundleUpdateManager;
import cn.dalvotix.lib_rn.util.RNUtils;
import cn.dalvotix.lib_utils.ForegroundCallbacks;
import cn.dalvotix.lib_utils.ProcessUtils;
import cn.dalvotix.libbase.BaseApplication;
import cn.dalvotix.libbase.config.AppConfig;
import cn.dalvotix.libbase.util.AppBuildConfig;
import cn.dalvotix.libbase.util.AppUtil;
import cn.dalvotix.libbase.util.PreferenceUtil;
import cn.dalvotix.libbase.util.SharedPref;
import cn.dalvotix.rn.baidu.location.BaiduLocationPackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.asterinet.react.bgactions.BackgroundActionsPackage;
import com.dieam.reactnativepushnotification.ReactNativePushNotificationPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.config.ReactFeatureFlags;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.getui.reactnativegetui.GetuiModule;
import com.getui.reactnativegetui.GetuiPackage;
import com.horcrux.svg.SvgPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.reactlibrary.createthumbnail.CreateThumbnailPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.clipboard.ClipboardPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.reactnativepagerview.PagerViewPackage;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;
import com.songlcy.rnupgrade.UpgradePackage;
import com.swmansion.gesturehandler.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.tencent.bugly.crashreport.CrashReport;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;
import com.yh.base.lib.UtilsConfig;
import com.bralalia.LauncherPackage;
import com.dorvibex.SensorsUtil;
import com.dorvibex.TrackPackage;
import com.zmxv.RNSound.RNSoundPackage;
import com.zoontek.rnpermissions.RNPermissionsPackage;

import fr.bamlab.rnimageresizer.ImageResizerPackage;

import io.sentry.android.core.SentryAndroid;
import io.sentry.react.RNSentryPackage;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.reactnative.camera.RNCameraPackage;

public class MainApplication extends BaseApplication implements ReactApplication {
    /**
     * Bugly app ids. initCrashReport picks the release one when AppBuildConfig.isProduct() is true
     * and the debug one otherwise.
     */
    public static final String DEBUG_BUGLY_APP_ID = "BUGLY_DEBUG_APP_ID";
    public static final String RELEASE_BUGLY_APP_ID = "BUGLY_RELEASE_APP_ID";
    /**
     * Sensors analytics servers for the develop and production projects. onCreate picks one by
     * AppBuildConfig.isProduct() and passes the same product flag along with it.
     */
    final String TEST_SA_SERVER_URL = "https://sa.vendor.example/sa?project=delivery_develop";
    final String PRODUCT_SA_SERVER_URL = "https://sa.vendor.example/sa?project=delivery_production";

    /**
     * Built once per application object as a fixed-size Arrays.asList list, so adding or removing
     * elements at runtime throws. mReactNativeHost and each YHRNHost get these same package
     * instances.
     */
    private List<ReactPackage> mReactPackages = Arrays.<ReactPackage>asList(
            new MainReactPackage(),
            new CreateThumbnailPackage(),
            new ClipboardPackage(),
            new RNPermissionsPackage(),
            new PagerViewPackage(),
            new SafeAreaContextPackage(),
            new RNScreensPackage(),
            new ReactNativePushNotificationPackage(),
            new RNSoundPackage(),
            new GetuiPackage(),
            new AsyncStoragePackage(),
            new ImageResizerPackage(),
            new RNGestureHandlerPackage(),
            new LinearGradientPackage(),
            new NetInfoPackage(),
            new RNCWebViewPackage(),
            new ReanimatedPackage(),
            new RNDeviceInfo(),
            new SvgPackage(),
            new RNCameraPackage(),
            new PartnerReactPackage(),
            new PartnerReactUIPackage(),
            new RNFetchBlobPackage(),
            new UpgradePackage(),
            new RNSentryPackage(),
            new BaiduLocationPackage(),
            new BackgroundActionsPackage(),
            new TrackPackage(),
            new LauncherPackage()
    );

    /**
     * Returns the field itself, not a copy, so every caller shares the same list and package
     * objects.
     */
    public List<ReactPackage> getReactPackages() {
        return mReactPackages;
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can be loaded
     * by the SDK setup that follows. super must come first because installing reads the attached
     * base context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    /**
     * Host for the main bundle. Its getJSBundleFile runs when the React instance manager is first
     * created, which onCreate triggers through getReactNativeHost().getReactInstanceManager().
     */
    private final ReactNativeHost mReactNativeHost =
            new ReactNativeHost(this) {
                @Override
                protected List<ReactPackage> getPackages() {
                    return getReactPackages();
                }

                @Override
                protected String getJSBundleFile() {
                    // Only the main process prepares the bundle file. A NameNotFoundException is
                    // printed and ignored, so the lookup below still runs with whatever is on
                    // disk.
                    try {
                        if (ProcessUtils.isMainProcess(MainApplication.this)) {
                            RNUtils.prepareJSBundleFile(getApplication(), "yh-delivery-main");
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    String filePath = RNUtils.getJSBundleFilePath(getApplication(), "yh-delivery-main");
                    File file = new File(filePath);
                    // If preparation left no file, the bundle is unzipped from assets and the same
                    // File is checked again, since exists() queries the file system on each call.
                    if (!file.exists()){
                        RNUtils.unzipFromAssets(getApplication(), "yh-delivery-main");
                    }
                    if (file.exists()) {
                        Log.d("czy", "app bundle file:" + filePath);
                        return filePath;
                    } else {
                        Log.d("czy", "app bundle file: assets");
                        return super.getJSBundleFile();
                    }
                }

                @Override
                protected String getJSMainModuleName() {
                    // Uses the same name string as the bundle lookup in getJSBundleFile.
                    return "yh-delivery-main";
                }

                @Override
                public boolean getUseDeveloperSupport() {
                    // Developer support is off, so the host does not connect to a packager and
                    // takes its code from getJSBundleFile.
                    return false;
                }
            };

    private final ReactNativeHost mNewArchitectureNativeHost =
            new MainApplicationReactNativeHost(this);

    @Override
    public ReactNativeHost getReactNativeHost() {
      // Every caller gets mReactNativeHost, the main-bundle host defined above.
      return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UtilsConfig.setContext(this);
        // initConfig runs before initJSBundleUpdateManager because getConfigUrl builds its version
        // path from the AppConfig.VERSION_NAME set there.
        initConfig();
        SentryAndroid.init(this,
                options -> {
                    options.setDsn("https://SENTRY_PUBLIC_KEY@sentry.vendor.example/130");
                    // Sentry reports an ANR after the main thread has been blocked for 2000 ms.
                    // The environment is prod or develop by build type, and release and dist tie
                    // each event to this build number.
                    options.setAnrEnabled(true);
                    options.setAnrTimeoutIntervalMillis(2000);
                    options.setEnvironment(AppBuildConfig.isProduct()?"prod":"develop");
                    options.setRelease(getPackageName()+"@4.4.7.1+170918952");
                    options.setDist("170918952");
                });
        // Must come before initCrashReport, which registers a listener on
        // ForegroundCallbacks.get().
        ForegroundCallbacks.init(this);
        initJSBundleUpdateManager();
        // TurboModules are switched off before the instance manager is built two lines below, so
        // that build uses the legacy module system.
        ReactFeatureFlags.useTurboModules = false;
        // SoLoader must be initialized before React Native loads its native libraries while the
        // instance is created.
        SoLoader.init(this, /* native exopackage */ false);
        // getReactInstanceManager creates the manager on its first call, so this is where
        // mReactNativeHost.getJSBundleFile first runs. initializeFlipper itself does nothing.
        initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
        initCrashReport(this);
        // Prepares the main bundle here as well, clearing the cache first after an upgrade, then
        // logs its info (see unzipBundle).
        initJsBundle();
        String server_url = AppBuildConfig.isProduct() ? PRODUCT_SA_SERVER_URL : TEST_SA_SERVER_URL;
        SensorsUtil.INSTANCE.initSensorsData(this, AppBuildConfig.isProduct(), server_url);
        GetuiModule.initPush(this);
    }


    private static void initCrashReport(Application context) {
        String packageName = context.getPackageName();
        String processName = AppUtil.getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Upload is enabled when the current process name equals the package name, and also when
        // the name cannot be found (null).
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // Bugly reports carry the Sensors SDK device identifier and the hardware model string.
        strategy.setDeviceID(SensorsDataUtils.getIdentifier(context));
        strategy.setDeviceModel(Build.MODEL);
        CrashReport.initCrashReport(context,
                AppBuildConfig.isProduct() ? RELEASE_BUGLY_APP_ID : DEBUG_BUGLY_APP_ID,
                false, //true:开启debug模式
                strategy);
        // Reporting follows app visibility: it starts when the app comes to the foreground and
        // closes when the app goes to the background.
        ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                CrashReport.startCrashReport();
            }

            @Override
            public void onBecameBackground() {
                CrashReport.closeCrashReport();
            }
        });
    }

    private void initJSBundleUpdateManager() {
        UpdateConfig updateConfig = new UpdateConfig();
        updateConfig.update_config_url = getConfigUrl();
        // Bundle downloads are on for every production build. In other builds they are on only
        // when the enable_download_bundle preference is true, which defaults to false when unset.
        updateConfig.enable = AppBuildConfig.isProduct() || SharedPref.getBoolean("enable_download_bundle", false);
        JSBundleUpdateManager.init(this, updateConfig);
    }

    private void initJsBundle() {
        // unzipBundle must run before getBundleInfo so the logged info describes the prepared
        // bundle.
        unzipBundle();
        String bundleInfo = RNUtils.getBundleInfo("yh-delivery-main");
        Log.d("czy", "current bundle:" + bundleInfo);
    }

    private void initConfig() {
        AppConfig.VERSION_CODE = BuildConfig.VERSION_CODE;
        AppConfig.VERSION_NAME = BuildConfig.VERSION_NAME;
        // The previous values are read before the current ones are saved over them, so the _PRE
        // fields hold what the last launch stored. Swapping the order would make them equal the
        // current version.
        AppConfig.VERSION_CODE_PRE = PreferenceUtil.Companion.getInstance().getLong("app_version_code");
        AppConfig.VERSION_NAME_PRE = PreferenceUtil.Companion.getInstance().getString("app_version_name");
        PreferenceUtil.Companion.getInstance().saveValue("app_version_name", AppConfig.VERSION_NAME);
        PreferenceUtil.Companion.getInstance().set("app_version_code", AppConfig.VERSION_CODE);
    }


    /**
     * 准备主 bundle 包，升级后先清除旧的 bundle 缓存。
     */
    private void unzipBundle() {
        // Work is limited to the main process. A NameNotFoundException is printed and startup
        // continues without preparation.
        try {
            if (ProcessUtils.isMainProcess(this)) {
                if (AppUtil.isUpgrade()) {
                    RNUtils.clearJSBundleCache();
                }
                RNUtils.prepareJSBundleFile(this, "yh-delivery-main");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * The host comes from the bundle.config.host system property, with a built-in default.
     * Production uses the rc path and other builds use beta. For example, version name 1.2.3 in
     * production gives <host>/delivery/bundle-config/rc/1.2.json.
     */
    private String getConfigUrl() {
        String versionStr = getMainVersionStr();
        String host = System.getProperty("bundle.config.host", "https://bundles.vendor.example");
        if (AppBuildConfig.isProduct()) {
            return host + "/delivery/bundle-config/rc/" + versionStr + ".json";
        }
        return host + "/delivery/bundle-config/beta/" + versionStr + ".json";
    }

    private String getMainVersionStr() {
        // Drops the last dot-separated part: 1.2.3 gives 1.2. A name with no dot, such as 5, or a
        // null name gives an empty string, which makes the config file name just .json.
        if (AppConfig.VERSION_NAME == null) {
            return "";
        }
        int index = AppConfig.VERSION_NAME.lastIndexOf(".");
        if (index < 0) {
            return "";
        }
        return AppConfig.VERSION_NAME.substring(0, index);
    }

    // Flipper is not enabled in this build, so this does nothing.
    private static void initializeFlipper(
            Context context, ReactInstanceManager reactInstanceManager) {
    }
}
