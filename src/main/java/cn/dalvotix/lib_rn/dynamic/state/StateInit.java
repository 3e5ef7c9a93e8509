/*
 * The first stage, with no side effects: next succeeds whenever a config was supplied, and
 * rollBack leaves everything as it is.
 */
package cn.dalvotix.lib_rn.dynamic.state;

import cn.dalvotix.lib_rn.config.JSBundleConfig;

/**
 *
 * @class describe 初始状态
 */

public class StateInit implements IState {

    private JSBundleConfig mConfig;
    public StateInit(JSBundleConfig config){
        mConfig =config;
    }
    @Override
    public boolean next() {
       return  mConfig!=null;
    }

    @Override
    public CurrentState getCurrentState() {
        return CurrentState.STATE_INIT;
    }

    @Override
    public void rollBack() {
       //do nothing
    }
}
