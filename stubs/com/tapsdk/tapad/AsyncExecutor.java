// Stand-in for the TapAd SDK's thread helper: a pool of daemon threads, and the main looper.
package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncExecutor {

    public static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "TapAd-Async");
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task) {
        pool.execute(task);
    }

    public static void runInBackground(Runnable task) {
        pool.execute(task);
    }

    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
