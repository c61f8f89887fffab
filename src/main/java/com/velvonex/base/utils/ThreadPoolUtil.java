package com.velvonex.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work on a small pool; UI work on the main looper.
 */
public class ThreadPoolUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Volatile, so the double-checked creation below publishes a fully built instance.
     */
    private static volatile ThreadPoolUtil mInstance;
    /**
     * Three threads. Further tasks wait in the unbounded queue until a thread is free, and the
     * pool is never shut down.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    private ThreadPoolUtil() {
    }

    public static ThreadPoolUtil getInstance() {
        if (mInstance == null) {
            synchronized (ThreadPoolUtil.class) {
                if (mInstance == null) {
                    mInstance = new ThreadPoolUtil();
                }
            }
        }
        return mInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    /**
     * Runs at once when already on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs synchronously, so the caller waits and any exception reaches it.
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
