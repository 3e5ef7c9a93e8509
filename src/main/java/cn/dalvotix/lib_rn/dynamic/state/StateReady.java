/*
 * The final stage: next only checks that a config exists, while rollBack deletes the bundle's
 * download directory through RNUtils, like the download and validation stages.
 */
package cn.dalvotix.lib_rn.dynamic.state;

import cn.dalvotix.lib_rn.config.JSBundleConfig;
import cn.dalvotix.lib_rn.util.RNUtils;

/**
 *
 * @class describe 就绪状态
 */

public class StateReady implements IState {

    private JSBundleConfig mConfig;
    public StateReady(JSBundleConfig config){
        mConfig =config;
    }
    @Override
    public CurrentState getCurrentState() {
        return CurrentState.STATE_READY;
    }

    @Override
    public void rollBack() {
        if(mConfig==null)
            return;
        RNUtils.deleteDownloadDir(mConfig.getName());
    }

    @Override
    public boolean next() {
        return mConfig!=null;
    }
}
