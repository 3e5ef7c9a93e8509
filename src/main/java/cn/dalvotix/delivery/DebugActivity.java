/*
 * Debug screen that shows the cached JS bundle version for "yh-delivery-main" and a switch that
 * stores the "enable_download_bundle" preference. initBundleConfig binds the views, fills the
 * version label, attaches the switch listener and then sets the switch from the stored value.
 */
package cn.dalvotix.delivery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cn.dalvotix.lib_rn.config.JSBundleConfig;
import cn.dalvotix.lib_rn.util.RNUtils;
import cn.dalvotix.lib_rn.util.commonscodec.StringUtils;
import cn.dalvotix.libbase.util.SharedPref;

public class DebugActivity extends Activity {

    View mBundleConfigLayout;
    TextView mTvMain;
    SwitchCompat mBundleSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        initBundleConfig();
    }

    private void initBundleConfig() {
        mBundleConfigLayout = findViewById(R.id.rnBundleConfigLayout);
        mTvMain = findViewById(R.id.main);
        mBundleSwitch = findViewById(R.id.mDownloadBundleSwitch);
        mBundleConfigLayout.setVisibility(View.VISIBLE);
        // The module name must equal the one MainActivity opens, or the label shows another
        // bundle's cache entry.
        setBundleInfo(mTvMain, "yh-delivery-main");
        // The listener is attached before setChecked below. When the stored value is true,
        // setChecked(true) changes the switch from its initial unchecked state, fires the listener
        // and saves true again. When the stored value is false there is no change and nothing is
        // saved.
        mBundleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPref.saveBoolean("enable_download_bundle", isChecked);
            }
        });
        if (SharedPref.getBoolean("enable_download_bundle", false)){
            mBundleSwitch.setChecked(true);
        }else {
            mBundleSwitch.setChecked(false);
        }
    }

    private void setBundleInfo(TextView textView, String moduleName) {
        JSBundleConfig jsBundleConfig = new JSBundleConfig();
        jsBundleConfig = (JSBundleConfig) RNUtils.getCacheUtil().getSerializable(moduleName, jsBundleConfig);
        // With a null version, nullToEmpty turns the label into "yh-delivery-main:".
        textView.setText(String.format("%s:%s", moduleName, StringUtils.nullToEmpty(jsBundleConfig.getVersion())));
    }
}
