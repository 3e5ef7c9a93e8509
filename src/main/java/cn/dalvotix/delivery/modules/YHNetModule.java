/*
 * Bridges network calls from React Native JavaScript to the native HTTP stack. netInteract
 * flattens the incoming map to JSON and copies baseUrl, httpType, urlPath, urlParams and params
 * into an RnRequestModel. It joins the URL, then builds a GET or POST through an HttpCreate
 * subclass whose createRestService picks a RestService overload. Every outcome resolves the
 * promise with a string: the raw response body on success, or a serialized BaseDataModel on
 * failure, so the promise is never rejected here.
 */
package cn.dalvotix.delivery.modules;

import android.text.TextUtils;

import cn.dalvotix.delivery.models.RnRequestModel;
import cn.dalvotix.libbase.network.BaseDataModel;
import cn.dalvotix.libbase.network.HttpCreate;
import cn.dalvotix.libbase.network.HttpManager;
import cn.dalvotix.libbase.network.RequestBodyWrapper;
import cn.dalvotix.libbase.network.RestService;
import cn.dalvotix.libbase.network.RetrofitWrap;
import cn.dalvotix.libbase.network.Subscriber;
import cn.dalvotix.libbase.util.JsonUtil;
import cn.dalvotix.libbase.util.YHLog;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class YHNetModule extends ReactContextBaseJavaModule {

    private static final String TAG = "RN-API";

    private ReactApplicationContext mContext;

    public YHNetModule(ReactApplicationContext context) {
        super(context);
        mContext = context;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.YRNNetBridge, so renaming this string
        // breaks the JS callers.
        return "YRNNetBridge";
    }

    /**
     * Runs one request per call: the JS side passes a map with baseUrl, httpType (lowercase get or
     * post), urlPath, urlParams and params, and gets back a promise of a string.
     */
    @ReactMethod
    public void netInteract(ReadableMap params, final Promise promise) {
        // Turning the bridge map into a JSON string and reparsing it with org.json lets optString
        // return a nested object as its JSON text, so params may arrive from JS either as a string
        // or as an object.
        String paramsStr = JsonUtil.toJson(params.toHashMap());
        YHLog.d(TAG, "RN-API-REQUEST-PARAMS:" + paramsStr);
        RnRequestModel request = new RnRequestModel();
        try {
            JSONObject json = new JSONObject(paramsStr);
            request.baseUrl = json.optString("baseUrl");
            request.httpType = json.optString("httpType");
            request.urlPath = json.optString("urlPath");
            // optJSONObject yields null when urlParams is absent or not an object, and that null
            // is turned into an empty string before the maps are parsed below.
            request.urlParams = json.optJSONObject("urlParams");
            request.params = json.optString("params");
        } catch (JSONException e) {
            // If the JSON cannot be parsed, none of the fields are assigned and the request
            // continues with whatever the model holds by default.
            e.printStackTrace();
        }
        // A missing or empty baseUrl skips all networking and resolves with code 998 in the final
        // else branch.
        if (!TextUtils.isEmpty(request.baseUrl)) {
            // Join baseUrl and urlPath with a single slash
            if (!TextUtils.isEmpty(request.baseUrl) && request.baseUrl.endsWith("/")) {
                request.baseUrl = request.baseUrl.substring(0, request.baseUrl.length() - 1);
            } else if (TextUtils.isEmpty(request.baseUrl)) {
                request.baseUrl = "";
            }
            if (!TextUtils.isEmpty(request.urlPath) && request.urlPath.startsWith("/")) {
                request.urlPath = request.urlPath.substring(1);
            } else if (TextUtils.isEmpty(request.urlPath)) {
                request.urlPath = "";
            }
            String httpUrl;
            // With no path, the base URL is used as is and no slash is appended.
            if (TextUtils.isEmpty(request.urlPath)) {
                httpUrl = request.baseUrl;
            }else {
                // Example: baseUrl "api/" and urlPath "/orders" were trimmed above to "api" and
                // "orders", so httpUrl is "api/orders".
                httpUrl = request.baseUrl + "/" + request.urlPath;
            }
            YHLog.d(TAG, "RN-API:" + httpUrl);
            // httpType is compared case-sensitively, so "GET" or "Post" falls through to the code
            // 999 branch.
            if ("get".equals(request.httpType)) {
                // Both maps are parsed up front into final locals so the anonymous HttpCreate
                // below can capture them.
                final Map<String, Object> urlParamsMap = JsonUtil.getObject(request.urlParams != null ? request.urlParams.toString() : "", new TypeToken<Map<String, Object>>() {
                });
                final Map<String, Object> paramsMap = JsonUtil.getObject(request.params != null ? request.params : "", new TypeToken<Map<String, Object>>() {
                });
                HttpManager.create(new HttpCreate(httpUrl) {
                    @Override
                    protected void createRestService() {
                        HttpManager.checkNotNull(url, "http get url == null");
                        Flowable<ResponseBody> responseFlowable;
                        RetrofitWrap retrofitWrap = RetrofitWrap.getInstance();
                        // urlParams take precedence: params are sent as query parameters only when
                        // urlParams is missing or empty, and the two are never merged.
                        if (urlParamsMap != null && !urlParamsMap.isEmpty()) {
                            Map<String, Object> objectMap = filterNullValue(urlParamsMap);
                            responseFlowable = retrofitWrap.create(RestService.class).get(url, objectMap);
                        } else if (paramsMap != null && !paramsMap.isEmpty()) {
                            Map<String, Object> objectMap = filterNullValue(paramsMap);
                            responseFlowable = retrofitWrap.create(RestService.class).get(url, objectMap);
                        } else {
                            // With neither map populated, the GET carries no query parameters
                            // beyond any already written into the URL.
                            responseFlowable = retrofitWrap.create(RestService.class).get(url);
                        }
                        requestActual(responseFlowable);
                    }
                }.subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String responseData) {
                        YHLog.d(TAG, "RN-API-RESPONSE-URL:" + httpUrl);
                        YHLog.d(TAG, "RN-API-RESPONSE:" + responseData);
                        // Success hands the raw response string to JavaScript without parsing it.
                        promise.resolve(responseData);
                    }

                    @Override
                    public void onError(Throwable e, BaseDataModel baseModel) {
                        YHLog.e(TAG, "RN-API-RESPONSE-URL:" + httpUrl);
                        YHLog.e(TAG, "RN-API-ERROR:" + (e == null ? "" : e.getMessage()));
                        // Failures resolve rather than reject, passing the serialized
                        // BaseDataModel, so JavaScript must check its code field; e may be null,
                        // which is why the log line above guards it.
                        promise.resolve(JsonUtil.toJson(baseModel));
                    }

                    @Override
                    public void onComplete() {
                    }
                }, false));
            } else if ("post".equals(request.httpType)) {
                // For POST, params become the request body, while urlParams, if present, go on the
                // query string.
                final RequestBodyWrapper bodyWrapper = new RequestBodyWrapper(request.params != null ? request.params : "");
                final Map<String, Object> urlParamsMap = JsonUtil.getObject(request.urlParams != null ? request.urlParams.toString() : "", new TypeToken<Map<String, Object>>() {
                });
                HttpManager.create(new HttpCreate(httpUrl) {
                    @Override
                    protected void createRestService() {
                        Flowable<ResponseBody> responseFlowable;
                        RetrofitWrap retrofitWrap = RetrofitWrap.getInstance();
                        if (bodyWrapper != null) {
                            if (urlParamsMap != null && !urlParamsMap.isEmpty()) {
                                Map<String, Object> objectMap = filterNullValue(urlParamsMap);
                                responseFlowable = retrofitWrap.create(RestService.class).post(url, objectMap, bodyWrapper);
                            } else {
                                responseFlowable = retrofitWrap.create(RestService.class).post(url, bodyWrapper);
                            }
                        } else {
                            if (urlParamsMap != null && !urlParamsMap.isEmpty()) {
                                Map<String, Object> objectMap = filterNullValue(urlParamsMap);
                                responseFlowable = retrofitWrap.create(RestService.class).post(url, objectMap);
                            } else {
                                responseFlowable = retrofitWrap.create(RestService.class).post(url);
                            }
                        }
                        requestActual(responseFlowable);
                    }
                }.subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String responseData) {
                        YHLog.d(TAG, "RN-API-RESPONSE-URL:" + httpUrl);
                        YHLog.d(TAG, "RN-API-RESPONSE:" + responseData);
                        promise.resolve(responseData);
                    }

                    @Override
                    public void onError(Throwable e, BaseDataModel baseModel) {
                        YHLog.e(TAG, "RN-API-RESPONSE-URL:" + httpUrl);
                        YHLog.e(TAG, "RN-API-ERROR:" + (e == null ? "" : e.getMessage()));
                        promise.resolve(JsonUtil.toJson(baseModel));
                    }

                    @Override
                    public void onComplete() {
                    }
                }, false));
            } else {
                YHLog.d(TAG, "RN-API-ERROR: not get or post");
                BaseDataModel baseDataModel = new BaseDataModel();
                // Code 999 marks an httpType other than get or post; data is set to an empty JSON
                // object so the serialized data field is {} rather than null.
                baseDataModel.code = 999;
                baseDataModel.data = new JsonObject();
                baseDataModel.message = "not get or post,please check";
                promise.resolve(JsonUtil.toJson(baseDataModel));
            }
        } else {
            YHLog.d(TAG, "RN-API-ERROR: requestModel is null");
            BaseDataModel baseDataModel = new BaseDataModel();
            // Code 998 marks a missing baseUrl and uses the same error shape as code 999.
            baseDataModel.code = 998;
            baseDataModel.data = new JsonObject();
            baseDataModel.message = "requestModel is null";
            promise.resolve(JsonUtil.toJson(baseDataModel));
        }

    }
}
