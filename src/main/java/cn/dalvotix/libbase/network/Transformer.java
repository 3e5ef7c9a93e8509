/*
 * Supplies the thread switch applied to request Flowables.
 */
package cn.dalvotix.libbase.network;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.FlowableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class Transformer {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Posting to a main-looper Handler serves as the executor. Downstream callbacks therefore run
     * on the main thread in the order they were posted.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(MAIN::post);

    /**
     * Requests run on the io pool; results arrive on the main looper.
     */
    public static <T> FlowableTransformer<T, T> schedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD);
    }
}
