package com.velvonex.base.utils;

import android.os.SystemClock;

/**
 * Drops a call that comes too soon after the last accepted one.
 */
public class LimitFastCallUtil {

    private static final long DEFAULT_INTERVAL = 500;
    /**
     * Shared by all callers, so a call from one place can drop a call from another.
     */
    private static long lastCallTime;

    private LimitFastCallUtil() {
    }

    public static boolean isFastCall() {
        return isFastCall(DEFAULT_INTERVAL);
    }

    /**
     * @return true if the last accepted call was less than interval ms ago; otherwise the call is
     * accepted and its time kept
     */
    public static synchronized boolean isFastCall(long interval) {
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastCallTime;
        // The first call always passes. With 500 ms, calls at 1000, 1300 and 1600 ms go like this:
        // 1300 is dropped, and 1600 passes, since 1000 is still the last accepted.
        if (lastCallTime != 0 && elapsed >= 0 && elapsed < interval) {
            return true;
        }
        lastCallTime = now;
        return false;
    }
}
