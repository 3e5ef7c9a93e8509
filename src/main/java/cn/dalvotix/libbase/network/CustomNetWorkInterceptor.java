/*
 * An OkHttp interceptor that passes each request through the chain unchanged and returns the
 * response as received. It is the single place for shared per-request handling, such as statistics
 * or signing.
 */
package cn.dalvotix.libbase.network;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 通用拦截器类，此处可加入统计  ，sign 等统一业务处理
 */

public class CustomNetWorkInterceptor implements Interceptor {
    private Context mContext;

    public CustomNetWorkInterceptor(Context context) {
        this.mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Response response = chain.proceed(request);
        /**
         * 此处可加入统计  ，sign 等统一业务处理
         */
        return response;
    }
}
