package com.velvonex.base.utils;

public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * @return the current Unix time in seconds
     */
    public static long unixTime() {
        // Integer division truncates. For example, 5999 ms gives 5 s.
        return System.currentTimeMillis() / 1000;
    }
}
