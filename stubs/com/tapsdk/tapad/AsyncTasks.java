// Stand-in for the TapAd SDK's task helper: a callable run on AsyncExecutor, its result a future.
package com.tapsdk.tapad;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class AsyncTasks {

    public static final class Task<T> extends FutureTask<T> {
        public Task(Callable<T> callable) {
            super(callable);
        }
    }

    public static <T> Task<T> fromCallable(Callable<T> callable) {
        Task<T> task = new Task<>(callable);
        AsyncExecutor.execute(task);
        return task;
    }
}
