/*
 * Adapts a ResponseBody stream to string callbacks: onNext reads the whole body as a String and
 * forwards it. A body-read failure and an upstream error both reach _onError with a null data
 * model.
 */
package cn.dalvotix.libbase.network;

import io.reactivex.subscribers.ResourceSubscriber;

import okhttp3.ResponseBody;

public abstract class HttpSubscriber<T> extends ResourceSubscriber<ResponseBody> {

    @Override
    public void onNext(ResponseBody t) {
        try {
            _onNext(t.string());
        } catch (Exception e) {
            _onError(e, null);
        }
    }

    @Override
    public void onError(Throwable t) {
        _onError(t, null);
    }

    @Override
    public void onComplete() {
        _onComplete();
    }

    public abstract void _onNext(String body);

    public abstract void _onError(Throwable t, BaseDataModel data);

    public abstract void _onComplete();


}
