/*
 * Lazily builds one shared Retrofit instance. Its OkHttp client stamps app, device, session and
 * time headers on every request before CustomNetWorkInterceptor runs. RxJava 2 call adapters let
 * RestService return Flowables.
 */
package cn.dalvotix.libbase.network;

import cn.dalvotix.libbase.BaseApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 全局 Retrofit：公共请求头、超时、通用拦截器。请求都用完整 url（@Url）。
 */
public class RetrofitWrap {
    /**
     * Volatile, so the double-checked getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile RetrofitWrap sInstance;
    private final Retrofit retrofit;

    private RetrofitWrap() {
        // Application interceptors run in the order they are added, so the custom interceptor
        // added after this one already sees these headers.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(HttpConfig.DEFAULT_CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(HttpConfig.DEFAULT_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(HttpConfig.DEFAULT_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // Read for every request, so token, shop and server time are current.
                    Object[] headers = {"packageName", HttpRestService.getPackageName(),
                            "versionName", HttpRestService.getVersionName(),
                            "versionCode", HttpRestService.getVersionCode(),
                            "deviceId", HttpRestService.getDeviceId(),
                            "platform", HttpRestService.getPlatform(),
                            "channelName", HttpRestService.getChannelName(),
                            "accessToken", HttpRestService.getAccessToken(),
                            "shopId", HttpRestService.getShopId(),
                            "timestamp", HttpRestService.getTimestamp(),
                            "sunmiSN", HttpRestService.getSunmiSN(),
                            "source", CustomHttpHeaderUtil.addSuperPartnerHeaderParams()};
                    Request.Builder builder = chain.request().newBuilder();
                    // Headers sit as name and value pairs in one flat array: each even index holds
                    // a name and the next index holds its value.
                    for (int i = 0; i < headers.length; i += 2) {
                        // A null value leaves that header out. header() replaces any header of the
                        // same name already on the request. Values go through String.valueOf, so a
                        // version code of 12 becomes "12".
                        if (headers[i + 1] != null) {
                            builder.header((String) headers[i], String.valueOf(headers[i + 1]));
                        }
                    }
                    return chain.proceed(builder.build());
                })
                .addInterceptor(new CustomNetWorkInterceptor(BaseApplication.getInstance()))
                .build();
        // Retrofit rejects a base url without a trailing slash, hence the appended one. Each @Url
        // call then passes a full url that takes the place of this base.
        retrofit = new Retrofit.Builder()
                .baseUrl(HttpConfig.DEFAULT_HOST + "/")
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The lock is taken only while no instance exists yet. The second check stops two racing
     * threads from both building one.
     */
    public static RetrofitWrap getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitWrap.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitWrap();
                }
            }
        }
        return sInstance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
