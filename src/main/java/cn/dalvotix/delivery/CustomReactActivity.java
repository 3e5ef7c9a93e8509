/*
 * A React activity configured entirely by its launching Intent. onCreate copies the bundle,
 * module, title, extra bundle and origin uri extras into fields, and the two getters hand the
 * bundle and module names to the base class. RNUtils is told the bundle opens in onCreate and
 * closes in onDestroy.
 */
package cn.dalvotix.delivery;

import android.os.Bundle;

import cn.dalvotix.delivery.rnlib.ReactActivity;
import cn.dalvotix.lib_rn.util.RNUtils;

public class CustomReactActivity extends ReactActivity {
    protected String mBundleName;
    protected String mModuleName;
    protected String mTitle;
    protected Bundle mSchemeQueries;
    protected String mOriginUri;

    @Override
    protected String getMainComponentName() {
        return mModuleName;
    }

    @Override
    protected String getModuleName() {
        return mBundleName;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fields are read after super.onCreate, so both getters return null until this method
        // has passed this point.
        super.onCreate(savedInstanceState);
        mBundleName = getIntent().getStringExtra("bundlename");
        mModuleName = getIntent().getStringExtra("modulename");
        mTitle = getIntent().getStringExtra("title");
        mSchemeQueries = getIntent().getBundleExtra("extra_bundle");
        mOriginUri = getIntent().getStringExtra("extra_uri");
        RNUtils.openBundleActivity(mBundleName);
    }

    @Override
    protected void onDestroy() {
        // This uses the same name as the open call so the two stay paired, and it runs before
        // super.onDestroy.
        RNUtils.closeBundleActivity(mBundleName);
        super.onDestroy();
    }

}
