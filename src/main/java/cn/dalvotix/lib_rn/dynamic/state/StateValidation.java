/*
 * Unpacks and checks a downloaded bundle, then puts it into use. next first caches the config
 * under the bundle name plus "_download". It then unzips the archive and checks the extracted
 * files through RNUtils. On success the bundle is moved to the in-use directory only if that
 * bundle is not currently in use; on failure the cached entry is removed again.
 */
package cn.dalvotix.lib_rn.dynamic.state;

import android.util.Log;

import cn.dalvotix.lib_rn.config.JSBundleConfig;
import cn.dalvotix.lib_rn.dynamic.JSBundleUpdateManager;
import cn.dalvotix.lib_rn.util.RNUtils;
import cn.dalvotix.lib_rn.util.ZipUtil;

import net.lingala.zip4j.exception.ZipException;

/**
 *
 * @class describe 校验状态
 */

public class StateValidation implements IState {

    private JSBundleConfig mConfig;

    public StateValidation(JSBundleConfig config) {
        mConfig = config;
    }

    @Override
    public void rollBack() {
        if (mConfig == null)
            return;
        RNUtils.deleteDownloadDir(mConfig.getName());
    }

    @Override
    public boolean next() {
        if (mConfig == null)
            return false;
        //保存bundle信息后解压并校验bundle
        saveBundleInfo();
        // The success path returns true even when the bundle is in use, so it is left in the
        // download directory.
        if (checkBundleFile()) {

            // Bundle 解压后，动态切换 bundle
            Log.d("bundle", "StateValidation success " + mConfig.getName()+" "  + mConfig.getVersion());
            if(!RNUtils.isJSBundleInUse(mConfig.getName())){
                Log.d("bundle", "new bundle take work:" + mConfig.getName()+" "  + mConfig.getVersion());
                RNUtils.moveDownloadedBundleToUseDir(mConfig.getName());
            }
            return true;
        } else {
            Log.d("bundle", "StateValidation fail! " + mConfig.getName()+" "  + mConfig.getVersion());
            RNUtils.getCacheUtil().remove(mConfig.getName()+"_download");
            return false;
        }
    }

    @Override
    public CurrentState getCurrentState() {
        return CurrentState.STATE_VALIDATION;
    }

    private boolean checkBundleFile() {
        try {
            // The unzip password is the bundle name with a fixed literal appended. A ZipException
            // makes the check return false, while other exceptions propagate to the caller of
            // next.
            ZipUtil.unzip(RNUtils.getJSBundleDownloadZipFilePath(JSBundleUpdateManager.getInstance().getApplication(), mConfig.getName()), mConfig.getName() + "ZIP_PASSWORD_SUFFIX");
            return RNUtils.checkDownloadedBundleValidation(JSBundleUpdateManager.getInstance().getApplication(), mConfig.getName());
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void saveBundleInfo() {
         RNUtils.getCacheUtil().put(mConfig.getName()+"_download", mConfig);
    }
}
