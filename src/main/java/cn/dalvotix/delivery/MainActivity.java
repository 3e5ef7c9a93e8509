/*
 * Entry React activity for the "yh-delivery-main" component. onCreate registers with the event
 * bus, marks the bundle open, requests runtime permissions, prompts for notification access, keeps
 * the screen on and styles the status bar two seconds later. onDestroy undoes the bus
 * registration, the bundle opening and the screen flag. Bus events let script code trigger back
 * navigation or send the app to the background. Activity results are also forwarded to
 * DownloadModule.
 */
package cn.dalvotix.delivery;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Choreographer;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import cn.dalvotix.delivery.tools.DownloadModule;
import cn.dalvotix.lib_rn.util.RNUtils;
import cn.dalvotix.libbase.bus.BusUtil;
import cn.dalvotix.libbase.bus.event.OnBackPressEvent;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.PermissionListener;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends ReactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState makes the base React activity start as on a
        // fresh launch, ignoring any saved state.
        super.onCreate(null);
        // Registration lets onEventBus receive OnBackPressEvent. It is undone in onDestroy so the
        // bus drops its reference to this activity.
        register(true);
        RNUtils.openBundleActivity("yh-delivery-main");
        permissionRequest();
        notificationSetting();
        //设置常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The callback runs on the first frame after 2000 ms. It sets a white status bar with dark
        // icons.
        Choreographer.getInstance().postFrameCallbackDelayed(new Choreographer.FrameCallback() {
                                                                 @Override
                                                                 public void doFrame(long frameTimeNanos) {
                                                                     ImmersionBar.with(MainActivity.this)
                                                                             .statusBarColor(R.color.white)
                                                                             .fitsSystemWindows(true)
                                                                             .autoDarkModeEnable(false)
                                                                             .statusBarDarkFont(true)
                                                                             .init();
                                                                 }

                                                             }, 2000
        );
    }


    private void notificationSetting() {

        boolean areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        // The check runs on every onCreate, so the dialog reappears each launch while
        // notifications stay off.
        if (!areNotificationsEnabled) {
            //没有打开通知栏权限，弹框提示用户去打开
            new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("检测到您没有打开通知权限，是否去打开")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // First try the app notification settings screen, passing the package
                            // both as plain extras and as Settings.EXTRA_APP_PACKAGE. If starting
                            // it throws, for example when no activity handles that action, fall
                            // back to the app details screen.
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.putExtra("app_package", getPackageName());
                                intent.putExtra("app_uid", getApplicationInfo().uid);
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                                intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.putExtra("package", getPackageName());
                                // The details screen is found by its package: uri, not by an extra.
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            })
                    .create().show();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DownloadModule is called after super, so the React handling of the result also runs.
        DownloadModule.Companion.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void register(boolean register) {
        if (register) {
            BusUtil.INSTANCE.register(this);
        } else {
            BusUtil.INSTANCE.unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        register(false);
        RNUtils.closeBundleActivity("yh-delivery-main");
        // The flag is cleared here to match the addFlags call in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    private void permissionRequest() {
        // Below API 23 permissions are granted at install time, so there is nothing to request at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // The request uses code 100. The listener returns false and does nothing with the results,
        // so a denial is not handled here.
        requestPermissions(permissions, 100, new PermissionListener() {
            @Override
            public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                return false;
            }
        });
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // The custom delegate makes the root view come from createRootView below.
        return new MainActivityDelegate(this, getMainComponentName());
    }

    public static class MainActivityDelegate extends ReactActivityDelegate {
        public MainActivityDelegate(ReactActivity activity, String mainComponentName) {
            super(activity, mainComponentName);
        }

        @Override
        protected ReactRootView createRootView() {
            ReactRootView reactRootView = new ReactRootView(getContext());
            // If you opted-in for the New Architecture, we enable the Fabric Renderer.
            reactRootView.setIsFabric(BuildConfig.IS_NEW_ARCHITECTURE_ENABLED);
            return reactRootView;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(OnBackPressEvent event) {
        // Type 1 behaves like the back key. Type 2 sends the whole task to the background without
        // finishing it. Any other type is ignored.
        if (event == null) {
            return;
        }
        if (event.getType() == 1) {
            onBackPressed();
        } else if (event.getType() == 2) {
            moveTaskToBack(true);
        }
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        // This name must stay equal to the string passed to openBundleActivity and
        // closeBundleActivity and to the one DebugActivity displays.
        return "yh-delivery-main";
    }

}
