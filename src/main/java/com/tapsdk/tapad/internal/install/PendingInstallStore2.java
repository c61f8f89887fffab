package com.tapsdk.tapad.internal.install;

import android.content.Context;

import com.tapsdk.tapad.AppContextHolder;
import com.tapsdk.tapad.ErrorLogger;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Reads and clears the persisted pending install used for cross-session install correlation.
 */
public final class PendingInstallStore2 {
    private static final String PREFS_NAME = "tapad_pending_install";
    public static final int PREFS_MODE = Context.MODE_PRIVATE;
    private static final String KEY_INFO = "pending_install_info";
    public static final long MAX_AGE_MILLIS = TimeUnit.HOURS.toMillis(24);

    /**
     * Lightweight pending install info for cross-session correlation.
     * Does NOT include adInfo, callbacks, or large data structures.
     */
    public static final class PendingInstallInfo {
        public final String packageName;
        public final String taskId;
        public final String requestId;
        public final String adType;
        public final long startTime;
        public final String timestamp;

        public PendingInstallInfo(String packageName, String taskId, String requestId,
                                  String adType, long startTime, String timestamp) {
            this.packageName = packageName;
            this.taskId = taskId;
            this.requestId = requestId;
            this.adType = adType;
            this.startTime = startTime;
            this.timestamp = timestamp;
        }
    }

    /**
     * Clear pending install info.
     * Called when session completes successfully or expires.
     */
    public static void clear() {
        android.content.Context context = AppContextHolder.appContext;
        if (context == null) {
            return;
        }

        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, PREFS_MODE);
        prefs.edit()
            .remove(KEY_INFO)
            .apply();
    }

    /**
     * Load pending install info.
     * Returns null if no pending install exists.
     */
    public static PendingInstallInfo load() {
        android.content.Context context = AppContextHolder.appContext;
        if (context == null) {
            return null;
        }

        try {
            android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, PREFS_MODE);
            String json = prefs.getString(KEY_INFO, null);
            if (json == null || json.isEmpty()) {
                return null;
            }

            JSONObject obj = new JSONObject(json);
            String packageName = obj.optString("pkg", null);
            if (packageName == null || packageName.isEmpty()) {
                return null;
            }

            return new PendingInstallInfo(
                    packageName,
                    obj.optString("tid", null),
                    obj.optString("rid", null),
                    obj.optString("adt", null),
                    obj.optLong("st", 0),
                    obj.optString("ts", "unknown")
            );

        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("PendingInstallStore: Failed to load pending install: "));
            return null;
        }
    }

    /**
     * Clear only if package name matches.
     */
    public static void clearIfPackage(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return;
        }

        PendingInstallInfo info = load();
        if (info == null) {
            return;
        }

        if (packageName.equals(info.packageName)) {
            clear();
        }
    }
}
