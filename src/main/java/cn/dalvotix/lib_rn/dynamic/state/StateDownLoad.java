/*
 * Downloads a bundle archive over HTTP into the download directory for the configured bundle name.
 * next reads the URL from the config and builds the target path from the app's download directory
 * and that bundle's zip name. It then streams the response body into the file and returns true
 * only when the copy finishes without an exception. rollBack deletes that bundle's download
 * directory through RNUtils.
 */
package cn.dalvotix.lib_rn.dynamic.state;

import android.text.TextUtils;

import cn.dalvotix.lib_rn.config.JSBundleConfig;
import cn.dalvotix.lib_rn.dynamic.JSBundleUpdateManager;
import cn.dalvotix.lib_rn.util.FileUtils;
import cn.dalvotix.lib_rn.util.RNUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *
 * @class describe 下载状态
 */

public class StateDownLoad implements IState {

    /**
     * With a null config, next returns false and rollBack does nothing.
     */
    private JSBundleConfig mConfig;
    public StateDownLoad(JSBundleConfig config){
        mConfig =config;
    }
    @Override
    public void rollBack() {
        if(mConfig==null)
            return;
        RNUtils.deleteDownloadDir(mConfig.getName());
    }

    @Override
    public boolean next() {
        if(mConfig==null){
            return false;
        }
        //下载bundle 到临时目录
        return downloadBundle();
    }

    @Override
    public CurrentState getCurrentState() {
        return CurrentState.STATE_DOWNLOAD;
    }

    private boolean downloadBundle() {
        String url = mConfig.getUrl();
        if (TextUtils.isEmpty(url))
            return false;

        // The directory is built from the application held by the JSBundleUpdateManager singleton,
        // so that application must be available before next runs.
        return getDynamicFromNet(url, RNUtils.getJSBundleDownloadDir(
                JSBundleUpdateManager.getInstance()
                        .getApplication())
                , RNUtils.getJSBundleZipName(mConfig.getName()));

    }


    private boolean getDynamicFromNet(String url, String saveDir, String filename) {
        if (TextUtils.isEmpty(url))
            return false;
        FileUtils.mkdirs(new File(saveDir));
        File destFile = new File(saveDir + File.separator + filename);

        // An existing file is deleted and recreated empty before the copy. Errors here are
        // swallowed; a path that cannot be written then fails when the FileOutputStream opens,
        // which gives false.
        try {
            if (!destFile.exists()) {
                destFile.createNewFile();
            } else {
                destFile.delete();
                destFile.createNewFile();
            }
        } catch (Exception e) {
        }
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(30 * 1000);
            conn.connect();
            try (InputStream is = conn.getInputStream();
                 FileOutputStream fos = new FileOutputStream(destFile)) {
                byte[] buff = new byte[256];
                int i;
                // Copies in chunks of up to 256 bytes until read returns -1 at end of stream; a
                // return of 0 also ends the loop.
                do {
                    i = is.read(buff);
                    if (i <= 0)
                        break;
                    fos.write(buff, 0, i);
                } while (true);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();

            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
