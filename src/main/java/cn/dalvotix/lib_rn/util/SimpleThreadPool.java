/*
 * Process-wide singleton that runs submitted Runnables on a fixed pool of five threads; tasks
 * beyond five wait in the executor's queue.
 */
package cn.dalvotix.lib_rn.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleThreadPool {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile SimpleThreadPool sInstance;

    public static SimpleThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (SimpleThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new SimpleThreadPool();
                }
            }
        }
        return sInstance;
    }

    private ExecutorService mExecutorService;

    private SimpleThreadPool() {
        mExecutorService = Executors.newFixedThreadPool(5);
    }

    public void execute(Runnable runnable) {
        mExecutorService.execute(runnable);
    }
}
