/*
 * Runs one bundle's update. Under a static lock it skips the work when the config has no URL, when
 * another procedure for the same bundle name is running, or when the requested version is already
 * in use or downloaded. Otherwise it marks the name busy and queues a downloader on the shared
 * thread pool. The downloader walks a chain of state objects (init, download, validation, ready)
 * and replaces the current state after each step. A failed step is rolled back and the state is
 * reset, and the busy flag is cleared when the runner finishes, even on an exception.
 */
package cn.dalvotix.lib_rn.dynamic;

import android.text.TextUtils;
import android.util.Log;

import cn.dalvotix.lib_rn.config.JSBundleConfig;
import cn.dalvotix.lib_rn.dynamic.state.IState;
import cn.dalvotix.lib_rn.dynamic.state.StateDownLoad;
import cn.dalvotix.lib_rn.dynamic.state.StateInit;
import cn.dalvotix.lib_rn.dynamic.state.StateReady;
import cn.dalvotix.lib_rn.dynamic.state.StateValidation;
import cn.dalvotix.lib_rn.util.RNUtils;
import cn.dalvotix.lib_rn.util.SimpleThreadPool;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 处理执行下载，校验的流程
 */
public class JSBundleProcedure {
    /**
     * Busy flags keyed by bundle name, shared by every procedure in the process; true while a
     * downloader for that name is queued or running.
     */
    private static Map<String, Boolean> sProcessingMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Counts this procedure's downloaders that are inside run(); the busy flag is cleared only
     * when this count falls back to zero.
     */
    private AtomicInteger mRunningThreadNum = new AtomicInteger(0);
    private JSBundleConfig mJSBundleConfig;

    JSBundleProcedure(JSBundleConfig mJSBundleConfig) {
        this.mJSBundleConfig = mJSBundleConfig;
    }

    public void startProcedure() {
        // The invalid check must come first: alreadyDownloaded reads the config's name and would
        // fail on a null config. Check and mark hold the map's lock, so two procedures for one
        // name cannot both pass.
        synchronized (sProcessingMap) {
            if(isConfigInvalid() || isRunning() || alreadyDownloaded()) {
                return;
            }
            setRunning(true);
            startDownloadTask();
        }
    }

    private void setRunning(boolean running) {
        sProcessingMap.put(mJSBundleConfig.getName(), running);
    }

    /**
     * 文件已经下载
     */
    private boolean alreadyDownloaded() {
        // True when the requested version matches the cached in-use config and its bundle file
        // exists, or matches the cached downloaded config and the downloaded file exists. Example:
        // in-use version "3", requested "3", file present, so nothing is downloaded; if "4" is
        // requested, the procedure continues.
        return (configVersionInUse() && RNUtils.isBundleFileExists(
                JSBundleUpdateManager.getInstance().getApplication(), mJSBundleConfig.getName())) ||
                (configVersionDownloaded() && RNUtils.isBundleFileDownloaded(
                        JSBundleUpdateManager.getInstance().getApplication(), mJSBundleConfig.getName()));
    }

    private boolean configVersionInUse() {
        JSBundleConfig config = JSBundleUpdateManager.getInstance().getCurrentConfig(mJSBundleConfig.getName());
        // TextUtils.equals treats two null versions as equal, so a cached config and a request
        // that both lack a version count as a match.
        return config != null && TextUtils.equals(config.getVersion(), mJSBundleConfig.getVersion());
    }

    private boolean configVersionDownloaded() {
        JSBundleConfig config =
                JSBundleUpdateManager.getInstance().getCurrentDownloadedConfig(mJSBundleConfig.getName());
        return config != null && TextUtils.equals(config.getVersion(), mJSBundleConfig.getVersion());
    }

    /**
     * 正在运行中
     */
    private boolean isRunning() {
        if(mJSBundleConfig == null) {
            return false;
        }
        Boolean running = sProcessingMap.get(mJSBundleConfig.getName());
        // A missing entry counts as not running.
        return running != null && running;
    }

    private boolean isConfigInvalid() {
        // A null or empty URL means there is nothing to download.
        return mJSBundleConfig == null || TextUtils.isEmpty(mJSBundleConfig.getUrl());
    }

    /**
     * 开始下载
     */
    private void startDownloadTask() {
        SimpleThreadPool.getInstance().execute(new JSBundleDownloader());
    }

    /**
     * Each stage method acts only when mCurrent reports that stage's state. A successful next()
     * moves on to the following stage; a failed one calls rollBack and replaces mCurrent with a
     * StateInit built with a null config.
     */
    class JSBundleDownloader implements Runnable {
        IState mCurrent = null;

        @Override
        public void run() {
            mRunningThreadNum.incrementAndGet();
            try {
                // Every run starts from the init state, whatever an earlier run left behind.
                mCurrent = new StateInit(mJSBundleConfig);
                initCheck();
                downloadBundle();
                resultValidation();
                doAtLast();
            } finally {
                // This runs even when a stage throws, so a failed run does not leave the name
                // marked busy and block later requests.
                mRunningThreadNum.decrementAndGet();
                if (mRunningThreadNum.get() == 0) {
                    setRunning(false);
                }
            }
        }

        private void initCheck() {
            if (mCurrent.getCurrentState() == IState.CurrentState.STATE_INIT) {
                if (mCurrent.next()) {
                    mCurrent = new StateDownLoad(mJSBundleConfig);
                } else {
                    mCurrent.rollBack();
                    mCurrent = new StateInit(null);
                }
            }
        }

        private void downloadBundle() {
            if (mCurrent.getCurrentState() == IState.CurrentState.STATE_DOWNLOAD) {
                if (mCurrent.next()) {
                    Log.d("czy", "downloadBundle success " + mJSBundleConfig.getName() + " " + mJSBundleConfig.getVersion());
                    mCurrent = new StateValidation(mJSBundleConfig);
                } else {
                    Log.d("czy", "downloadBundle fail " + mJSBundleConfig.getName() + " " + mJSBundleConfig.getVersion());
                    mCurrent.rollBack();
                    mCurrent = new StateInit(null);
                }
            }
        }


        private void resultValidation() {
            if (mCurrent.getCurrentState() == IState.CurrentState.STATE_VALIDATION) {
                if (mCurrent.next()) {
                    mCurrent = new StateReady(mJSBundleConfig);
                } else {
                    mCurrent.rollBack();
                    mCurrent = new StateInit(null);
                }
            }

        }

        private void doAtLast() {
            if (mCurrent.getCurrentState() == IState.CurrentState.STATE_READY) {
                // The ready state has no successor, so only a failed next() changes anything here.
                if (!mCurrent.next()) {
                    mCurrent.rollBack();
                    mCurrent = new StateInit(null);
                }

            }

        }
    }

}
