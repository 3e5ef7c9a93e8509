/*
 * Callback that receives the parsed bundle list, or a failure signal.
 */
package cn.dalvotix.lib_rn.dynamic;

import cn.dalvotix.lib_rn.model.JSBundlesModel;

interface IUpdateConfigCallback {
    void onSuccess(JSBundlesModel jsBundlesModel);
    void onFail();
}
