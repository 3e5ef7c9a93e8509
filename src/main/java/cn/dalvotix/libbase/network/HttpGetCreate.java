/*
 * Builds a GET request when subscribe calls createRestService. A model is turned into query
 * options, null and empty values are dropped, and RestService.get is called with or without a map.
 * The resulting Flowable is then handed to requestActual.
 */
package cn.dalvotix.libbase.network;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.ResponseBody;

public final class HttpGetCreate<T> extends HttpCreate {

    public HttpGetCreate(String path, Map options) {
        super(path, options);
    }

    public HttpGetCreate(String path, Object model) {
        super(path, model);
    }

    public HttpGetCreate(String path) {
        super(path);
    }

    public HttpGetCreate(HttpOnSubscribe source) {
        super(source);
    }

    @Override
    protected void createRestService() {
        Flowable<ResponseBody> flowable;
        if (model != null) {
            // A model replaces any options map passed to the constructor.
            options = RequestCommonParams.convertModelToMap(model);
        }
        HttpManager.checkNotNull(url, "http get url == null");
        RetrofitWrap retrofitWrap = RetrofitWrap.getInstance();
        // A null or empty map uses the get variant that takes no query map.
        if (options != null && !options.isEmpty()) {
            flowable = retrofitWrap.create(RestService.class).get(url, filterNullValue(options));
        } else {
            flowable = retrofitWrap.create(RestService.class).get(url);
        }
        requestActual(flowable);

    }
}
