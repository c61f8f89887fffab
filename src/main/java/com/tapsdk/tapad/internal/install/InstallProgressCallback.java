/*
 * Reports PackageInstaller session progress for installs this SDK started. One process-wide
 * SessionCallback is registered on the main looper. Each progress update is matched against
 * PendingInstallStore, so sessions not saved there, or past their 24-hour lifetime, are ignored.
 * Reports are throttled per session to steps of at least 10 percent, the first update reaching 100
 * percent is always sent, and per-session state is dropped when a session finishes.
 */
package com.tapsdk.tapad.internal.install;

import android.content.Context;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;

import com.tapsdk.tapad.ErrorLogger;
import com.tapsdk.tapad.InstallProgressReporter;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.concurrent.ConcurrentHashMap;

public final class InstallProgressCallback extends PackageInstaller.SessionCallback {

    public static volatile InstallProgressCallback instance;
    /**
     * Session id to the last reported progress fraction; the map is raw, with boxed int keys and
     * Float values.
     */
    public final ConcurrentHashMap lastProgress = new ConcurrentHashMap<>();
    /**
     * Set only after a successful registration, so a failed attempt lets a later ensureRegistered
     * call retry.
     */
    public static volatile boolean registered = false;

    /**
     * When called off the main thread, registration is posted to the main looper and this method
     * returns before it has happened.
     */
    public static void ensureRegistered(Context context) {
        if (registered) return;
        try {
            final PackageInstaller installer = context.getPackageManager().getPackageInstaller();
            final Handler handler = new Handler(Looper.getMainLooper());
            android.os.Looper myLooper = android.os.Looper.myLooper();
            if (myLooper != android.os.Looper.getMainLooper()) {
                handler.post(() -> registerSessionCallback(installer, handler));
                return;
            }
            registerSessionCallback(installer, handler);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("InstallProgressCallback: Failed to register SessionCallback: "));
        }
    }

    public static void registerSessionCallback(PackageInstaller installer, Handler handler) {
        try {
            if (instance == null) {
                synchronized (InstallProgressCallback.class) {
                    if (instance == null) {
                        instance = new InstallProgressCallback();
                    }
                }
            }
            installer.registerSessionCallback(instance, handler);
            registered = true;
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("InstallProgressCallback: Failed to register SessionCallback: "));
        }
    }

    @Override
    public void onProgressChanged(int sessionId, float progress) {
        PendingInstallStore.PendingInstall pending = PendingInstallStore.getInstance().getPendingInstall(sessionId);
        if (pending == null) return;

        Float last = (Float) lastProgress.get(sessionId);
        if (last == null) last = 0f;

        // With last 0.35, an update of 0.44 differs by 0.09 and is skipped, while 0.46 is reported
        // as 46 percent. An update of 1.0 after 0.95 differs by only 0.05 but is still sent by the
        // second clause.
        if (progress - last >= 0.1f || (progress >= 1.0f && last < 1.0f)) {
            lastProgress.put(sessionId, progress);
            int percent = Math.round(progress * 100);
            try {
                AdInfo adInfo = pending.adInfo;
                String trackId = null;
                String rid = null;

                if (adInfo != null) {
                    trackId = adInfo.trackId;
                    if (adInfo.trackBackData != null) {
                        rid = adInfo.trackBackData.requestId;
                    }
                }

                // Elapsed time is wall-clock milliseconds since the pending install entry was
                // created.
                InstallProgressReporter.getInstance().reportProgress(percent, System.currentTimeMillis() - pending.startTime, rid, trackId, pending.pkg);
            } catch (Exception e) {
                // Restoring the previous value makes the next update retry against the same
                // threshold instead of skipping this step.
                lastProgress.put(sessionId, last);
                ErrorLogger.log(e, new StringBuilder("InstallProgressCallback: Failed to report progress: "));
            }
        }
    }

    @Override
    public void onFinished(int sessionId, boolean success) {
        // Clears throttle state for successful and failed sessions alike; the pending entry itself
        // is left to PendingInstallStore.
        lastProgress.remove(sessionId);
    }

    /**
     * This and the callbacks below are required by SessionCallback but need no handling here.
     */
    @Override
    public void onActiveChanged(int sessionId, boolean active) {}

    @Override
    public void onBadgingChanged(int sessionId) {}

    @Override
    public void onCreated(int sessionId) {}
}
