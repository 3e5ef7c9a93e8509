/*
 * Retrofit endpoints that take the full request url on each call and return the raw body as a
 * Flowable. QueryMap entries go into the query string even on POST, and a Body is sent as given.
 */
package cn.dalvotix.libbase.network;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface RestService {
    @GET
    Flowable<ResponseBody> get(@Url String url);

    @GET
    Flowable<ResponseBody> get(@Url String url, @QueryMap Map<String, Object> params);

    @POST
    Flowable<ResponseBody> post(@Url String url);

    @POST
    Flowable<ResponseBody> post(@Url String url, @QueryMap Map<String, Object> params);

    @POST
    Flowable<ResponseBody> post(@Url String url, @Body RequestBody body);

    @POST
    Flowable<ResponseBody> post(@Url String url, @QueryMap Map<String, Object> params, @Body RequestBody body);
}
