package com.velvonex.base.utils;

/**
 * Settings of the web view kernel.
 */
public class EnvironmentUtil {

    private EnvironmentUtil() {
    }

    /**
     * The X5 kernel's start-up settings. Here the X5 web view (stubs/com/tencent/smtt) runs on the
     * system WebView, which needs none, so this only notes the call.
     */
    public static void initTbsSettings() {
        // Calling this any number of times does nothing beyond the log line.
        Log.d("initTbsSettings");
    }
}
