/*
 * Stand-in for Tencent's crash reporting (com.tencent.bugly.crashreport): a crash reporting
 * service is not rebuilt here. It keeps the settings it was started with and reports nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {

    private static String appId;
    private static UserStrategy strategy;

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.strategy = strategy;
    }

    public static class UserStrategy {

        private String appChannel;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }
    }
}
