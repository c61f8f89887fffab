package com.velvonex.base.utils;

/**
 * The SDK's log: one tag for the SDK, one for statistics events.
 */
public class Log {

    private static final String TAG = "VelvoNexSDK";
    private static final String EVENT_TAG = "VelvoNexEvent";

    private Log() {
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into "null" instead of the exception
        // android.util.Log throws for it.
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Logs under the caller's tag instead of the SDK tag.
     */
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    /**
     * SDK flow steps (init, login, pay), kept apart from debug output by their level.
     */
    public static void s(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void eventLog(String msg) {
        android.util.Log.d(EVENT_TAG, String.valueOf(msg));
    }
}
