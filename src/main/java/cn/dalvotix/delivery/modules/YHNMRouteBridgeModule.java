package cn.dalvotix.delivery.modules;

import cn.dalvotix.delivery.models.RNBridgeCommonModel;
import cn.dalvotix.libbase.network.HttpResponseParser;
import cn.dalvotix.libbase.util.JsonUtil;
import cn.dalvotix.libbase.util.UiUtil;
import cn.dalvotix.libbase.util.UrlHelper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

public class YHNMRouteBridgeModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext mContext;

    public YHNMRouteBridgeModule(ReactApplicationContext context) {
        super(context);
        mContext = context;
    }

    @Override
    public String getName() {
        return "YRNRouteBridge";
    }

    @ReactMethod
    public void openRouteURL(String url) {
        if (mContext.getCurrentActivity() == null) return;
        UiUtil.startSchema(mContext.getCurrentActivity(), url);

    }

    @ReactMethod
    public void openDebugPage() {

    }

    private String buildScheme(String scheme, Map<String, String> jsonMap) {
        UrlHelper urlHelper = new UrlHelper(scheme);
        urlHelper.addOrReplacequeries(jsonMap);
        return urlHelper.build();
    }

    private void fillCommonParams(RNBridgeCommonModel commonModel, Map<String, String> jsonMap) {
        if (jsonMap == null) return;
        // When params is absent, all three keys are still written as empty strings, so the target
        // always receives enableback, needlogin and title.
        jsonMap.put("enableback", (commonModel == null ? "" : commonModel.enableback));
        jsonMap.put("needlogin", (commonModel == null ? "" : commonModel.needlogin));
        jsonMap.put("title", (commonModel == null ? "" : commonModel.title));
    }

    private void startScheme(String scheme, ReadableMap params, Map<String, String> jsonMap) {
        if (mContext.getCurrentActivity() == null) return;

        // Params take a JSON round trip into RNBridgeCommonModel. Only its enableback, needlogin
        // and title are then read, so any other JS keys never reach the URL.
        String strParams = params == null ? null : JsonUtil.toJson(params.toHashMap());
        RNBridgeCommonModel commonModel = params != null ? HttpResponseParser.toJsonDataModel(strParams, RNBridgeCommonModel.class) : null;
        fillCommonParams(commonModel, jsonMap);
        String url = buildScheme(scheme, jsonMap);
        UiUtil.startSchema(mContext.getCurrentActivity(), url);
    }

    @ReactMethod
    public void rnOfbundle(String bundle, String moduleName, ReadableMap params) {
        Map<String, String> initialProperties = new HashMap<>();
        // For example, rnOfbundle("main", "Home", params) sends bundlename=main and
        // modulename=Home, plus the three common keys, to the show/rn route.
        initialProperties.put("bundlename", bundle);
        initialProperties.put("modulename", moduleName);
        startScheme("myyh://router.example/show/rn", params, initialProperties);
    }


    @ReactMethod
    public void nativeOfViewName(String nativeViewID, ReadableMap params) {
        Map<String, String> initialProperties = new HashMap<>();
        initialProperties.put("viewid", nativeViewID);
        startScheme("myyh://router.example/show/native", params, initialProperties);
    }

    @ReactMethod
    public void webOfUrl(String url, ReadableMap params) {
        Map<String, String> initialProperties = new HashMap<>();
        initialProperties.put("weburl", url);
        startScheme("myyh://router.example/show/web", params, initialProperties);
    }

    @ReactMethod
    public void popOfViewID(String nativeViewID, ReadableMap params) {
        Map<String, String> initialProperties = new HashMap<>();
        initialProperties.put("viewid", nativeViewID);
        // Builds the same URL as nativeOfViewName does for the same arguments.
        startScheme("myyh://router.example/show/native", params, initialProperties);
    }

    @ReactMethod
    public void pushHomeTabbar() {
        // 功能暂未实现
    }

    @ReactMethod
    public void popToRootTabbar() {
        // 功能暂未实现
    }

    @ReactMethod
    public void popToLoginView() {
        // 功能暂未实现
    }

    @ReactMethod
    public void popOfParam(ReadableMap params) {
        if (mContext.getCurrentActivity() != null) {
            mContext.getCurrentActivity().finish();
        }
    }

}
