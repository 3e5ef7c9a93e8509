/*
 * Declares the stages of a bundle update; each state reports its stage, advances with next and
 * undoes its own effects with rollBack.
 */
package cn.dalvotix.lib_rn.dynamic.state;

/**
 *
 * @class describe 状态转移接口
 */

public interface IState {



    enum CurrentState{
        STATE_INIT,     //初始状态
        STATE_DOWNLOAD, //下载状态
        STATE_VALIDATION, //校验状态
        STATE_READY,    //ready状态
    }
    //本状态出错的操作
    void rollBack();
    //true to convert to next state,false failed
    boolean next();

    CurrentState  getCurrentState();
}
