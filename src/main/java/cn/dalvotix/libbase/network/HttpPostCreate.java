/*
 * Turns the url, options and model held by the HttpCreate base into a Retrofit POST call and hands
 * the resulting Flowable to requestActual. The constructors only forward to the base.
 * createRestService does the work, choosing among four RestService.post overloads by whether a
 * model is set and whether options are non-empty.
 */
package cn.dalvotix.libbase.network;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 功能描述: post 请求参数封装
 *
 */
public final class HttpPostCreate<T> extends HttpCreate {

    @Deprecated
    public HttpPostCreate(String relativeUrl, Map params, Object model) {
        super(relativeUrl, params, model);
    }

    public HttpPostCreate(String relativeUrl, Object model) {
        super(relativeUrl, model);
    }

    public HttpPostCreate(String relativeUrl) {
        super(relativeUrl);
    }

    public HttpPostCreate(String relativeUrl, Map params) {
        super(relativeUrl, params);
    }

    @Override
    protected void createRestService() {
        RetrofitWrap retrofitWrap = RetrofitWrap.getInstance();
        Flowable<ResponseBody> flowable;
        // Example: a null model with empty options falls through to the bare post(url), while a
        // model with non-empty options uses post(url, filteredOptions, body).
        if (null != model) {
            RequestBody body;
            if (model instanceof RequestBody) {
                body = (RequestBody) model;
            } else {
                body = new RequestBodyWrapper(model);
            }
            // Options pass through filterNullValue first; an empty map is treated like null, so no
            // map argument is sent at all.
            if (null != options && !options.isEmpty()) {
                Map filteredOptions = filterNullValue(options);
                flowable = retrofitWrap.create(RestService.class).post(url, filteredOptions, body);
            } else {
                flowable = retrofitWrap.create(RestService.class).post(url, body);
            }
        } else {
            if (null != options && !options.isEmpty()) {
                Map filteredOptions = filterNullValue(options);
                flowable = retrofitWrap.create(RestService.class).post(url, filteredOptions);
            } else {
                flowable = retrofitWrap.create(RestService.class).post(url);
            }
        }
        // Every branch assigns flowable, so requestActual always gets one flowable.
        requestActual(flowable);
    }

}
