/*
 * Base class for a single HTTP call that delivers the response body as a string to a caller's
 * Subscriber. Every subscribe overload ends in one method, which wraps the caller in an
 * HttpSubscriber, stores it and registers it for disposal. It then calls the subclass's
 * createRestService, which builds a Flowable and passes it to requestActual. With pre-handling,
 * each body is first read as a BaseDataModel envelope: server time is synced and failed codes are
 * toasted and reported as errors. The remaining bodies are passed on raw or parsed into the
 * requested type. detach disposes every subscriber registered so far.
 */
package cn.dalvotix.libbase.network;

import android.text.TextUtils;

import cn.dalvotix.libbase.util.AppBuildConfig;
import cn.dalvotix.libbase.util.ToastUtil;
import cn.dalvotix.libbase.util.YHLog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;

public abstract class HttpCreate<T> implements Publisher {
    protected String url;
    protected T model;
    /**
     * Request parameters. A subclass may replace them with a map built from model before the
     * request is sent.
     */
    protected Map<String, ?> options;
    private CompositeDisposable mCompositeSubscription; //RxJava内存泄漏解决
    private HttpLoading loading;
    /**
     * Wrapper from the latest subscribe call. requestActual subscribes the Flowable with it, so it
     * must be set before createRestService runs.
     */
    private HttpSubscriber subscriber;
    private HttpOnSubscribe source;
    /**
     * Only the first entry, 500, is compared by needIntercepter.
     */
    private final int[] INTERCEPTER_CODES = {500, 501, 502, 503};
    //当返回内容为json时使用
    public final static int NEED_PRE_HANDLE = 100;
    /**
     * Skips the envelope step and HttpResponseParser.parse on errors, so the raw body string goes
     * straight to onNext.
     */
    public final static int NO_NEED_PRE_HANDLE = 200;

    private final String DEFAULT_ERR_MSG = "出错了，请稍后重试";

    public HttpCreate(String url) {
        this.url = url;
        mCompositeSubscription = new CompositeDisposable();
    }

    public HttpCreate(String url, Map<String, ?> options) {
        this(url);
        this.options = options;
    }

    public HttpCreate(String url, T model) {
        this(url);
        this.model = model;
    }

    public HttpCreate(String path, Map<String, ?> options, T model) {
        this(path);
        this.options = options;
        this.model = model;
    }

    /**
     * mCompositeSubscription stays null here, so addDisposable and detach do nothing for objects
     * built this way.
     */
    public HttpCreate(HttpOnSubscribe source) {
        this.source = source;
    }

    /**
     * Subclasses build the request here and must hand the Flowable to requestActual. It is called
     * once per subscribe.
     */
    protected abstract void createRestService();


    @Override
    public HttpCreate subscribe(Subscriber subscriber) {
        return subscribe(subscriber, true);
    }

    /**
     * Toasts are off in this overload, and with NO_NEED_PRE_HANDLE the body is forwarded
     * untouched.
     */
    public HttpCreate subscribe(Subscriber subscriber, int optionCode) {
        return subscribe(subscriber, null, null, false, optionCode);
    }

    public HttpCreate subscribe(Subscriber subscriber, boolean showToast) {
        return subscribe(subscriber, null, showToast);
    }

    public HttpCreate subscribe(final Subscriber sub, Type dataOfType) {
        return subscribe(sub, dataOfType, true);
    }

    public HttpCreate subscribe(final Subscriber sub, Type dataOfType, boolean showToast) {
        return subscribe(sub, dataOfType, null, showToast, NEED_PRE_HANDLE);
    }

    public HttpCreate subscribe(final Subscriber sub, final Type dataOfType, final Type baseOfType) {
        return subscribe(sub, dataOfType, baseOfType, true);
    }

    public HttpCreate subscribe(final Subscriber sub, final Type dataOfType, final Type baseOfType, final boolean showToast) {
        return subscribe(sub, dataOfType, baseOfType, showToast, NEED_PRE_HANDLE);
    }

    /**
     * dataOfType is the payload type, and baseOfType is the generic wrapper it fills (ResBaseModel
     * when null). Every shorter overload ends here.
     */
    public HttpCreate subscribe(final Subscriber sub, final Type dataOfType, final Type baseOfType, final boolean showToast, final int optionCode) {
        HttpSubscriber subscriber = new HttpSubscriber() {
            @Override
            public void _onNext(String response) {
                YHLog.i("retrofit---->_onNext-- " + response);
                // An empty body is reported as an error with no envelope.
                if (TextUtils.isEmpty(response)) {
                    sub.onError(new Throwable("response is null"), null);
                } else {
                    YHLog.i("---response---> " + response);
                    if (NO_NEED_PRE_HANDLE == optionCode) {
                        sub.onNext(response);
                        return;
                    }
                    // Null means getBaseDataModel has already reported the error to sub, so
                    // nothing is emitted.
                    BaseDataModel baseDataModel = getBaseDataModel(response, showToast, sub);
                    if (baseDataModel == null) {
                        return;
                    }
                    // dataOfType 为空，遵循不改变值
                    if (dataOfType == null) {
                        // Without a target type, the caller receives the original JSON string.
                        sub.onNext(response);
                    } else {
                        if (baseOfType != null) {
                            try {
                                // Matches by simple class name, and then parses and emits the
                                // whole response as the wrapper.
                                if (((Class) baseOfType).getSimpleName().equals("ResBaseModel")) {
                                    ResBaseModel resBaseModel = (ResBaseModel) parseResult(response, dataOfType, null);
                                    // A missing or empty data object becomes null. For example,
                                    // {"code":200,"data":{}} yields a model whose data is null.
                                    if (baseDataModel.data == null || ((JsonObject) baseDataModel.data).size() == 0) {
                                        resBaseModel.data = null;
                                    }
                                    sub.onNext(resBaseModel);
                                } else {
                                    Object data;
                                    // When data is a non-empty object, only that object is parsed
                                    // as baseOfType<dataOfType>. Otherwise the whole response is
                                    // parsed; for example, {"code":0,"data":{}} is parsed in full.
                                    if (baseDataModel.data != null && ((JsonObject) baseDataModel.data).size() != 0) {
                                        data = parseResult(baseDataModel.data.toString(), dataOfType, baseOfType);
                                    } else {
                                        data = parseResult(response, dataOfType, baseOfType);
                                    }
                                    sub.onNext(data);

                                }
                            } catch (JsonSyntaxException e) {
                                sub.onError(new Throwable(e.getMessage()), baseDataModel);
                                if (AppBuildConfig.isDebug() && showToast) {
                                    ToastUtil.showToast(e.getMessage());
                                }
                            }
                        } else {
                            try {
                                // For example, {"code":200,"data":{"id":1}} with dataOfType Foo is
                                // parsed as ResBaseModel<Foo>, and only the Foo is emitted.
                                ResBaseModel resBaseModel = (ResBaseModel) parseResult(response, dataOfType, null);
                                if (baseDataModel.data == null || ((JsonObject) baseDataModel.data).size() == 0) {
                                    resBaseModel.data = null;
                                }
                                sub.onNext(resBaseModel.data);
                            } catch (JsonSyntaxException e) {
                                sub.onError(new Throwable(e.getMessage()), baseDataModel);
                                if (AppBuildConfig.isDebug() && showToast) {
                                    ToastUtil.showToast(e.getMessage());
                                }
                            }
                        }

                    }
                }
            }

            @Override
            public void _onError(Throwable e, BaseDataModel baseDataModel) {
                YHLog.i("retrofit---->_onError-- " + e.getMessage());
                // With NO_NEED_PRE_HANDLE only this general handling is skipped; the envelope
                // steps below still run.
                if (optionCode != NO_NEED_PRE_HANDLE) {
                    HttpResponseParser.parse(e, showToast);
                }

                // For HTTP error statuses, the error body is read as an envelope so the caller
                // gets the server's code and message. A failure here is only printed, and the
                // original error still passes on.
                if (baseDataModel == null && e instanceof HttpException) {
                    HttpException httpException = (HttpException) e;
                    try {
                        String response = httpException.response().errorBody().string();
                        baseDataModel = new Gson().fromJson(response, BaseDataModel.class);
                        if (baseDataModel.now > 0) {
                            ServerTime.getDefault().syncTimeStamp(baseDataModel.now);
                        }
                        HttpResponseParser.parse(baseDataModel.code, baseDataModel.message);

                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }

                // Codes 0 and 200 count as success and are not toasted.
                if (baseDataModel != null && (baseDataModel.code != 0 && baseDataModel.code != 200)) {
                    if (showToast && !TextUtils.isEmpty(baseDataModel.message)) {
                        ToastUtil.showToast(baseDataModel.message);
                    }
                }

                // The caller gets the original throwable plus whatever envelope was found, or
                // null.
                sub.onError(e, baseDataModel);
                YHLog.i("---response---> error : " + e.getMessage() + "; cause : " + e.getCause());
            }

            @Override
            public void _onComplete() {
                sub.onComplete();
                YHLog.i("retrofit---->onComplete--");
            }
        };
        // requestActual reads this.subscriber, so the wrapper is stored and registered before
        // createRestService starts the request.
        this.subscriber = subscriber;
        addDisposable(subscriber);
        createRestService();
        return this;
    }

    /**
     * Parses the envelope, syncs server time when now is positive, and lets HttpResponseParser see
     * the code. If the code is not 0 or 200, it toasts, reports to subscriber and returns null;
     * otherwise it returns the model.
     */
    private BaseDataModel getBaseDataModel(String response, boolean showToast, Subscriber subscriber) {
        BaseDataModel baseDataModel = new Gson().fromJson(response, BaseDataModel.class);
        if (baseDataModel.now > 0) {
            ServerTime.getDefault().syncTimeStamp(baseDataModel.now);
        }
        HttpResponseParser.parse(baseDataModel.code, baseDataModel.message);
        if (!(baseDataModel.code == 0 || baseDataModel.code == 200)) {
            if (showToast && !TextUtils.isEmpty(baseDataModel.message)) {
                ToastUtil.showToast(baseDataModel.message);
            }
            subscriber.onError(new Throwable("code is not 0 or 200"), baseDataModel);
            return null;
        } else if (needIntercepter(baseDataModel.code)) {
            String msg;
            if (TextUtils.isEmpty(baseDataModel.message)) {
                msg = DEFAULT_ERR_MSG;
            } else {
                msg = baseDataModel.message;
            }
            subscriber.onError(new Throwable(msg), baseDataModel);
            if (showToast) {
                ToastUtil.showToast(msg);
            }
            return null;
        } else {
            return baseDataModel;
        }
    }

    @Override
    public HttpCreate setHttpLoading(HttpLoading loading) {
        this.loading = loading;
        return this;
    }


    public void addDisposable(Disposable disposable) {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.add(disposable);
        }

    }

    @Override
    public void detach() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }


    protected void requestActual(Flowable flowable) {
        // Applies the schedulers from Transformer and delivers results to the wrapper stored by
        // subscribe.
        flowable.compose(Transformer.schedulers()).subscribeWith(subscriber);
    }

    /**
     * Builds the runtime type Raw<typeOfData> for Gson, where Raw is typeOfBase, or ResBaseModel
     * when that is null. For example, Foo with a null base parses as ResBaseModel<Foo>.
     */
    private Object parseResult(final String json, final Type typeOfData, final Type typeOfBase) throws JsonSyntaxException {
        Type type = new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{typeOfData};
            }

            @Override
            public Type getRawType() {
                return typeOfBase != null ? typeOfBase : ResBaseModel.class;
            }

            @Override
            public Type getOwnerType() {
                // A null owner treats the raw type as a top-level class.
                return null;
            }
        };
        return new Gson().fromJson(json, type);
    }

    /**
     * 判断code是否拦截
     */
    private boolean needIntercepter(int code) {
        boolean flag = false;
        if (INTERCEPTER_CODES.length > 0 && INTERCEPTER_CODES[0] == code) {
            flag = true;
        }
        return flag;
    }
    /**
     * Returns a new map without null values or empty strings, or null for a null input. For
     * example, {a=null, b="", c=0} becomes {c=0}, and the input map is left unchanged.
     */
    protected <K, V> Map filterNullValue(Map<K, V> map) {
        if (map == null)
            return null;
        Map<K, V> filtered = new HashMap<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (entry.getValue() != null && !(entry.getValue() instanceof String && TextUtils.isEmpty((String)entry.getValue()))) {
                filtered.put(entry.getKey(), entry.getValue());
            }
        }
        return filtered;
    }

}
