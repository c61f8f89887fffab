/*
 * Tracks installs started through PackageInstaller sessions. An in-memory map from session id to
 * PendingInstall serves live callbacks, and entries expire 24 hours after creation. A single
 * SharedPreferences record of the latest install, without the ad object or callback, outlives the
 * process so a later package event can be tied back to the ad. Saving starts PendingStateManager
 * tracking, and removing the last in-memory entry, by expiry or by id, stops it.
 */
package com.tapsdk.tapad.internal.install;

import android.content.Context;

import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.ErrorLogger;
import com.tapsdk.tapad.AppContextHolder;
import com.tapsdk.tapad.PendingStateManager;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class PendingInstallStore {

    private static final String PREFS_NAME = "tapad_pending_install";
    public static final int PREFS_MODE = Context.MODE_PRIVATE;
    private static final String KEY_PENDING_INSTALL = "pending_install_info";
    /**
     * 86,400,000 ms, measured from PendingInstall.startTime.
     */
    public static final long PENDING_TTL_MS = TimeUnit.HOURS.toMillis(24);
    public static volatile PendingInstallStore instance;

    /**
     * Session id to PendingInstall; raw types, with boxed int keys.
     */
    public final ConcurrentHashMap pending = new ConcurrentHashMap<>();

    public static PendingInstallStore getInstance() {
        if (instance == null) {
            synchronized (PendingInstallStore.class) {
                if (instance == null) {
                    instance = new PendingInstallStore();
                }
            }
        }
        return instance;
    }

    /**
     * Expired entries are pruned first, then any entry for the same package is dropped, so each
     * package keeps at most one live session. Saving session 7 for a package already held under
     * session 3 leaves only 7.
     */
    public final void save(int sessionId, String pkg, AdInfo adInfo, AdType adType, InstallController.InstallResultCallback callback, long startTime, String source, boolean fromNotification) {
        removeExpired();

        if (pkg != null && !pkg.isEmpty()) {
            Iterator iterator = pending.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (pkg.equals(((PendingInstall) entry.getValue()).pkg)) {
                    iterator.remove();
                }
            }
        }

        PendingInstall pendingInstall = new PendingInstall(sessionId, pkg, adInfo, adType, callback, source, fromNotification);
        pending.put(sessionId, pendingInstall);

        // Persisting needs a package and an application context. The single key is overwritten, so
        // only the latest install is kept on disk; "st" is the entry's own creation time and "ts"
        // its source.
        if (pkg != null && AppContextHolder.appContext != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("pkg", pkg);
                data.put("sid", sessionId);
                data.put("st", pendingInstall.startTime);
                data.put("ts", pendingInstall.source);

                if (adInfo != null) {
                    data.put("tid", adInfo.trackId);
                    if (adInfo.trackBackData != null) {
                        data.put("rid", adInfo.trackBackData.requestId);
                    }
                }

                if (adType != null) {
                    data.put("adt", adType.name());
                }

                Context context = AppContextHolder.appContext;
                android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                prefs.edit().putString(KEY_PENDING_INSTALL, data.toString()).apply();
                
            } catch (Exception e) {
                ErrorLogger.log(e, new StringBuilder("PendingInstallStore: Failed to save pending install: "));
            }
        }

        // Tracking starts on every save, including when persisting was skipped or failed.
        PendingStateManager.getInstance().startTracking();
    }

    /**
     * Expiry is checked lazily: an entry created 25 hours ago is removed here and null is
     * returned, which can also stop tracking through remove.
     */
    public final PendingInstall getPendingInstall(int sessionId) {
        PendingInstall p = (PendingInstall) pending.get(sessionId);
        if (p == null) {
            return null;
        }
        if (System.currentTimeMillis() - p.startTime > PENDING_TTL_MS) {
            remove(sessionId);
            return null;
        }
        return p;
    }

    public final void removeExpired() {
        long now = System.currentTimeMillis();
        int removed = 0;
        // ConcurrentHashMap iterators tolerate removal of entries during the loop.
        for (Map.Entry entry : (Set<Map.Entry>) pending.entrySet()) {
            if (now - ((PendingInstall) entry.getValue()).startTime > PENDING_TTL_MS) {
                pending.remove(entry.getKey());
                removed++;
            }
        }
        // Tracking stops only when this pass removed something and left the map empty; an already
        // empty map leaves tracking as it was.
        if (removed > 0 && pending.isEmpty()) {
            PendingStateManager.getInstance().stopTracking();
        }
    }

    public final PendingInstall remove(int sessionId) {
        PendingInstall removed = (PendingInstall) pending.remove(sessionId);
        // An unknown id returns null and leaves tracking untouched.
        if (removed != null && pending.isEmpty()) {
            PendingStateManager.getInstance().stopTracking();
        }
        return removed;
    }

    // Reading and clearing the persisted pending install, used for cross-session install
    // correlation.

    /**
     * Clear pending install info.
     * Called when session completes successfully or expires.
     */
    public static void clear() {
        // Without an application context nothing is cleared.
        android.content.Context context = AppContextHolder.appContext;
        if (context == null) {
            return;
        }

        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, PREFS_MODE);
        prefs.edit()
            .remove(KEY_PENDING_INSTALL)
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
            String json = prefs.getString(KEY_PENDING_INSTALL, null);
            if (json == null || json.isEmpty()) {
                return null;
            }

            JSONObject data = new JSONObject(json);
            // A record without a package name counts as absent; a missing "st" becomes 0 and a
            // missing "ts" becomes "unknown", and the stored "sid" is not read back.
            String packageName = data.optString("pkg", null);
            if (packageName == null || packageName.isEmpty()) {
                return null;
            }

            return new PendingInstallInfo(
                    packageName,
                    data.optString("tid", null),
                    data.optString("rid", null),
                    data.optString("adt", null),
                    data.optLong("st", 0),
                    data.optString("ts", "unknown")
            );

        } catch (Exception e) {
            // Unparseable JSON is logged and reported as no record, but stays stored.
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

        // Only a record for the same package is cleared, so a newer record for another app
        // survives.
        if (packageName.equals(info.packageName)) {
            clear();
        }
    }

    /**
     * Live state for one session, including the ad and callback that the persisted record leaves
     * out. startTime is the wall-clock creation time used for the 24-hour expiry and for progress
     * elapsed time, and a null source becomes "unknown".
     */
    public static final class PendingInstall {
        public final int sessionId;
        public final String pkg;
        public final AdInfo adInfo;
        public final AdType adType;
        public final InstallController.InstallResultCallback callback;
        public final long startTime;
        public final String source;
        public final boolean fromNotification;

        public PendingInstall(int sessionId, String pkg, AdInfo adInfo, AdType adType, InstallController.InstallResultCallback callback, String source, boolean fromNotification) {
            this.sessionId = sessionId;
            this.pkg = pkg;
            this.adInfo = adInfo;
            this.adType = adType;
            this.callback = callback;
            this.startTime = System.currentTimeMillis();
            this.source = (source != null) ? source : "unknown";
            this.fromNotification = fromNotification;
        }
    }

    /**
     * Lightweight pending install info for cross-session correlation.
     * Does NOT include adInfo, callbacks, or large data structures.
     */
    public static final class PendingInstallInfo {
        public final String packageName;
        public final String trackId;
        public final String requestId;
        /**
         * The enum name as text, as written by save, not an AdType value.
         */
        public final String adType;
        public final long startTime;
        /**
         * Holds the persisted "ts" value, the install source.
         */
        public final String triggerSource;

        public PendingInstallInfo(String packageName, String trackId, String requestId,
                                  String adType, long startTime, String triggerSource) {
            this.packageName = packageName;
            this.trackId = trackId;
            this.requestId = requestId;
            this.adType = adType;
            this.startTime = startTime;
            this.triggerSource = triggerSource;
        }
    }
}
