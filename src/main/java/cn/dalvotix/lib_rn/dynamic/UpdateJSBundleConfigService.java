/*
 * Fetches the bundle list from the configured URL and hands it to a callback on the main thread.
 * updateConfig stores the callback weakly in a main-looper handler, then issues an HTTP GET on the
 * shared thread pool. The response is parsed as a JSON object whose keys are bundle names, turned
 * into a list model and posted to the handler as message 1. The handler calls onSuccess only while
 * the callback is still reachable, and a request error is printed with no callback.
 */
package cn.dalvotix.lib_rn.dynamic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.dalvotix.lib_rn.model.JSBundleSingleModel;
import cn.dalvotix.lib_rn.model.JSBundlesModel;
import cn.dalvotix.lib_rn.util.SimpleThreadPool;
import cn.dalvotix.libbase.network.BaseDataModel;
import cn.dalvotix.libbase.network.HttpCreate;
import cn.dalvotix.libbase.network.HttpManager;
import cn.dalvotix.libbase.network.Subscriber;
import cn.dalvotix.libbase.util.JsonUtil;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 服务端更新配置
 */
public class UpdateJSBundleConfigService {
    private InnerHandler mHandler;


    UpdateJSBundleConfigService() {
        mHandler = new InnerHandler();
    }

    public void updateConfig(IUpdateConfigCallback callback) {
        // Each call replaces the stored callback, so any reply that arrives after this call goes
        // to the newest callback.
        mHandler.setCallback(callback);
        SimpleThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Read when the task runs, so the URL in force at that moment is the one fetched.
                String configUrl = JSBundleUpdateManager.getInstance().getUpdateConfig().update_config_url;
                Log.d("czy", "getConfigUrl:" + configUrl);
                HttpManager.get(configUrl).subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String jsonData) {
                        Log.w("czy", "onNext:" + jsonData);
                        // Each key names one bundle, and its value is parsed into a single model.
                        Map<String, JSBundleSingleModel> map = JsonUtil.fromJson(jsonData,
                                new TypeToken<Map<String, JSBundleSingleModel>>(){}.getType());
                        if(map != null ) {
                            JSBundlesModel jsBundlesModel = new JSBundlesModel();
                            List<JSBundleSingleModel> list = new ArrayList<>();
                            jsBundlesModel.setBundles(list);

                            Set<String> keys = map.keySet();
                            for(String name : keys) {
                                JSBundleSingleModel single = map.get(name);
                                // The key is copied into the model's name, since lookups by name
                                // depend on it; a key "home" yields a model named "home".
                                single.setName(name);
                                list.add(single);
                            }
                            // Sending through the handler moves delivery onto the main thread.
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = jsBundlesModel;
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e, BaseDataModel model) {
                        // Errors are only printed; the callback is not called.
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                }, HttpCreate.NO_NEED_PRE_HANDLE);
            }
        });
    }

    private static class InnerHandler extends Handler {
        /**
         * Weak, so the handler alone does not keep the callback alive; once the callback is
         * collected, messages are dropped.
         */
        WeakReference<IUpdateConfigCallback> mWrCallback;
        InnerHandler() {
            super(Looper.getMainLooper());
        }

        void setCallback(IUpdateConfigCallback callback) {
            mWrCallback = new WeakReference<IUpdateConfigCallback>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mWrCallback != null) {
                IUpdateConfigCallback callback = mWrCallback.get();
                if(callback != null) {
                    // A what of 0 maps to onFail, and 1 maps to onSuccess with the list model in
                    // obj; other values are ignored.
                    switch (msg.what) {
                        case 0:
                            callback.onFail();
                            break;
                        case 1:
                            callback.onSuccess((JSBundlesModel) msg.obj);
                    }
                }
            }
        }
    }

}
