/*
 * Receives PackageInstaller status broadcasts, matches each one to a pending install by its
 * session id, and turns the status into a success report, a failure report or a confirmation
 * prompt. Sessions are looked up first in PendingInstallStore and then in pendingCancels, so a
 * session whose store entry was removed during a user abort can still be resolved. An abort is not
 * taken at face value: if the package is already installed it is reported as a success. Otherwise
 * a RetryCheckTask rechecks on the main thread after delays of 2, 5 and 8 seconds before it
 * reports a cancel failure. clearSession runs before each final report so that a pending retry
 * cannot report the same session a second time.
 */
package com.tapsdk.tapad.internal.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;

import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.ErrorLogger;
import com.tapsdk.tapad.AdEventTracker;
import com.tapsdk.tapad.InstallProgressReporter;
import com.tapsdk.tapad.AppInstallChecker;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 静默安装结果接收器。
 *
 * 处理 {@link PackageInstaller} 的安装状态回调，并通过 {@link InstallReporter} 或失败上报流程报告安装结果，
 * 最终回调 {@link InstallController.InstallResultCallback}。
 */
public class InstallResultReceiver extends BroadcastReceiver {

    /**
     * Delays between rechecks after an abort: the first check runs 2000 ms after the broadcast,
     * the next 5000 ms after that, and the last 8000 ms later. If the package never appears, the
     * cancel is therefore reported about 15 s after the abort.
     */
    public static final long[] retryDelaysMs = new long[]{2000L, 5000L, 8000L};
    /**
     * Handler on the main looper; retry checks run there, and removeCallbacks in clearSession
     * relies on this same handler having posted them.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Aborted sessions awaiting a recheck, keyed by session id. A RetryCheckTask keeps going only
     * while its entry exists, and onReceive falls back to this map once the store entry is gone.
     */
    public final ConcurrentHashMap<Integer, PendingCancel> pendingCancels = new ConcurrentHashMap<>();
    /**
     * Scheduled retry tasks per session id, kept so that clearSession can cancel the posted
     * Runnable.
     */
    public final ConcurrentHashMap<Integer, RetryCheckTask> retryTasks = new ConcurrentHashMap<>();

    public static volatile boolean registered = false;
    public static volatile InstallResultReceiver sInstance = null;

    /**
     * Lazily creates one shared receiver using double-checked locking; the volatile sInstance lets
     * the outer null check see a fully constructed instance.
     */
    public static InstallResultReceiver getInstance() {
        if (sInstance == null) {
            synchronized (InstallResultReceiver.class) {
                if (sInstance == null) {
                    sInstance = new InstallResultReceiver();
                }
            }
        }
        return sInstance;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        // A missing status reads as -999, which matches no case, so such a broadcast is ignored.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -999);
        // The session id comes from the "session_id" extra and defaults to -1 when that extra is
        // absent.
        int sessionId = intent.getIntExtra("session_id", -1);
        PendingInstallStore.PendingInstall session =
                PendingInstallStore.getInstance().getPendingInstall(sessionId);
        // Aborted sessions are removed from the store while they wait for a recheck, so a later
        // broadcast for the same id is matched through its PendingCancel instead.
        if (session == null) {
            PendingCancel pc = pendingCancels.get(sessionId);
            if (pc != null) {
                session = pc.session;
            }
        }

        // For a broadcast with no known session, only the confirmation prompt is honoured; any
        // final status is dropped without a report or a callback.
        if (session == null) {
            // 无法归属到已知的安装任务，直接处理系统回调
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                Intent confirmIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (confirmIntent != null) {
                    // The receiver's context is not an Activity, so the confirmation screen has to
                    // start in a new task.
                    confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(confirmIntent);
                    } catch (Exception e) {
                        ErrorLogger.log(e, new StringBuilder("InstallResultReceiver: Failed to start confirmation activity: "));
                    }
                }
            }
            return;
        }

        switch (status) {
            case PackageInstaller.STATUS_PENDING_USER_ACTION: {
                // 拉起系统确认界面
                Intent confirmIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (confirmIntent != null) {
                    confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(confirmIntent);
                    } catch (Exception e) {
                        ErrorLogger.log(e, new StringBuilder("InstallResultReceiver: Failed to start confirmation activity: "));
                    }
                }
                break;
            }
            case PackageInstaller.STATUS_SUCCESS: {
                // Clearing first keeps a pending RetryCheckTask from later reporting this session
                // as cancelled.
                clearSession(sessionId);
                InstallReporter.InstallReport.ReportBuilder builder = new InstallReporter.InstallReport.ReportBuilder();
                builder.packageName = session.pkg;
                builder.adInfo = session.adInfo;
                builder.adType = session.adType;
                builder.callback = session.callback;
                // Duration runs from the session start to now: a start of 10 000 and a current
                // time of 25 000 give 15 000 ms.
                builder.durationMs = System.currentTimeMillis() - session.startTime;
                builder.triggerSource = session.source;
                // A session started from the notification is reported as user initiated.
                builder.userInitiated = session.fromNotification;
                if (session.adInfo != null) {
                    builder.trackId = session.adInfo.trackId;
                    if (session.adInfo.trackBackData != null) {
                        builder.trackBackId = session.adInfo.trackBackData.trackBackId;
                    }
                }
                builder.installMethod = "package_installer";
                builder.source = "package_installer_callback";
                InstallReporter.reportInstall(builder.build());
                // The store entry is dropped only after the report, though reportInstall has
                // already cleared the record by package name.
                PendingInstallStore.getInstance().remove(sessionId);
                break;
            }
            case PackageInstaller.STATUS_FAILURE: {
                clearSession(sessionId);
                // Unlike the other failure cases, this one passes the system's status message
                // through, so "pkg_failure" becomes the message only when the system gave none.
                reportFailure(session, intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE),
                        109, "pkg_failure");
                PendingInstallStore.getInstance().remove(sessionId);
                break;
            }
            case PackageInstaller.STATUS_FAILURE_BLOCKED: {
                clearSession(sessionId);
                // This case and the ones below pass a fixed message, so the system's status
                // message is not used and the error code alone tells the causes apart.
                reportFailure(session, "Installation blocked", 103, "pkg_blocked");
                PendingInstallStore.getInstance().remove(sessionId);
                break;
            }
            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE: {
                clearSession(sessionId);
                reportFailure(session, "Device incompatible", 105, "pkg_incompatible");
                PendingInstallStore.getInstance().remove(sessionId);
                break;
            }
            case PackageInstaller.STATUS_FAILURE_STORAGE: {
                clearSession(sessionId);
                reportFailure(session, "Insufficient storage", 107, "pkg_storage");
                PendingInstallStore.getInstance().remove(sessionId);
                break;
            }
            case PackageInstaller.STATUS_FAILURE_CONFLICT: {
                clearSession(sessionId);
                reportFailure(session, "Version conflict", 104, "pkg_conflict");
                PendingInstallStore.getInstance().remove(sessionId);
                break;
            }
            case PackageInstaller.STATUS_FAILURE_INVALID: {
                clearSession(sessionId);
                reportFailure(session, "Invalid APK", 106, "pkg_invalid");
                PendingInstallStore.getInstance().remove(sessionId);
                break;
            }
            case PackageInstaller.STATUS_FAILURE_ABORTED: {
                // 用户取消
                String cancelMsg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                // Any earlier recheck for this id is cancelled before the abort is judged again.
                clearSession(sessionId);
                // 判定安装状态，避免将成功视为失败
                Context appContext = context != null ? context.getApplicationContext() : null;
                if (appContext == null) {
                    // A missing or empty system message becomes "User cancelled".
                    String msg = (cancelMsg == null || cancelMsg.isEmpty()) ? "User cancelled" : cancelMsg;
                    reportFailure(session, msg, 108, "user_cancel");
                    PendingInstallStore.getInstance().remove(sessionId);
                } else {
                    // If the package is present despite the abort status, the outcome is reported
                    // as a success with the same fields as the success case.
                    boolean installed = AppInstallChecker.isInstalled(appContext, session.pkg);
                    if (installed) {
                        // 应用已安装，按成功上报
                        InstallReporter.InstallReport.ReportBuilder builder = new InstallReporter.InstallReport.ReportBuilder();
                        builder.packageName = session.pkg;
                        builder.adInfo = session.adInfo;
                        builder.adType = session.adType;
                        builder.callback = session.callback;
                        builder.durationMs = System.currentTimeMillis() - session.startTime;
                        builder.triggerSource = session.source;
                        builder.userInitiated = session.fromNotification;
                        if (session.adInfo != null) {
                            builder.trackId = session.adInfo.trackId;
                            if (session.adInfo.trackBackData != null) {
                                builder.trackBackId = session.adInfo.trackBackData.trackBackId;
                            }
                        }
                        builder.installMethod = "package_installer";
                        builder.source = "package_installer_callback";
                        InstallReporter.reportInstall(builder.build());
                        PendingInstallStore.getInstance().remove(sessionId);
                    } else {
                        // 延迟复查安装状态后再上报取消
                        PendingInstallStore.getInstance().remove(sessionId);
                        PendingCancel pc = new PendingCancel(session,
                                (cancelMsg == null || cancelMsg.isEmpty()) ? "User cancelled" : cancelMsg);
                        pendingCancels.put(sessionId, pc);
                        RetryCheckTask task = new RetryCheckTask(appContext, sessionId);
                        retryTasks.put(sessionId, task);
                        // Only the first check is posted here; the task schedules the remaining
                        // checks itself.
                        mainHandler.postDelayed(task, retryDelaysMs[0]);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 上报安装失败。
     *
     * @param session 待安装会话
     * @param statusMessage 系统返回的状态信息
     * @param error 默认错误码
     * @param defaultReason 默认失败原因
     */
    public static void reportFailure(PendingInstallStore.PendingInstall session, String statusMessage,
                                     int error, String defaultReason) {
        // A null package name is reported as "unknown", and that is also the name passed to
        // clearIfPackage.
        String pkgName = session.pkg != null ? session.pkg : "unknown";
        AdInfo adInfo = session.adInfo;
        AdType adType = session.adType;
        String source = session.source;
        boolean userInitiated = session.fromNotification;
        String trackBackId = null;
        String trackId = null;
        if (adInfo != null) {
            trackId = adInfo.trackId;
            if (adInfo.trackBackData != null) trackBackId = adInfo.trackBackData.trackBackId;
        }
        // 优先使用系统返回的状态信息
        String errMsg = statusMessage != null ? statusMessage : defaultReason;
        InstallController.InstallResultCallback cb = session.callback;
        // The pending record is cleared by package name before reporting, just as on the success
        // path.
        PendingInstallStore.clearIfPackage(pkgName);
        if (adInfo != null && adInfo.trackBackData != null) {
            // With trackBackData the ad-level failure event is sent, and the ad type defaults to
            // InterstitialAd when the session has none.
            AdEventTracker.reportInstallFailure(adInfo, adType != null ? adType : AdType.InterstitialAd,
                    error, errMsg, defaultReason, "package_installer", source,
                    userInitiated, "install_receiver");
        } else if (trackBackId != null || trackId != null) {
            // 无回传数据时通过 InstallProgressReporter 上报
            try {
                // Without trackBackData but with at least one key, the failure goes through
                // InstallProgressReporter with fields that mark a fallback detection. Errors there
                // are swallowed so the callback still runs. With neither key, no failure event is
                // sent at all.
                HashMap<String, String> fields = new HashMap<>();
                fields.put("download_type", "apk");
                fields.put("install_type", "apk");
                fields.put("fail_reason", defaultReason);
                fields.put("install_method", "package_installer");
                fields.put("detection_source", "fallback");
                if (source != null) fields.put("trigger_source", source);
                InstallProgressReporter.getInstance().reportFailure(trackBackId, trackId, adType, pkgName, error, errMsg, fields);
            } catch (Throwable ignored) {
            }
        }
        // The callback always receives false here, and any exception it throws is swallowed.
        if (cb != null) {
            try {
                cb.onResult(false);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Snapshot of an aborted session and the cancel it will report if the rechecks never find the
     * package; code 108 and "user_cancel" match the immediate cancel path.
     */
    public static final class PendingCancel {
        public final PendingInstallStore.PendingInstall session;
        public final String message;
        public final int code;
        public final String reason;

        public PendingCancel(PendingInstallStore.PendingInstall s, String msg) {
            this.session = s;
            this.message = msg;
            this.code = 108;
            this.reason = "user_cancel";
        }
    }

    /**
     * A non-static inner class, so it can reach the receiver's maps and handler. One instance is
     * reused across attempts, and attempts counts the checks that failed.
     */
    public final class RetryCheckTask implements Runnable {
        public final Context context;
        public final int sessionId;
        public int attempts = 0;

        public RetryCheckTask(Context context, int sessionId) {
            this.context = context;
            this.sessionId = sessionId;
        }

        @Override
        public final void run() {
            PendingCancel pc = pendingCancels.get(sessionId);
            if (pc == null) {
                // Already resolved or cleared
                retryTasks.remove(sessionId);
                return;
            }
            // Each run checks again whether the package is now installed.
            boolean installed = AppInstallChecker.isInstalled(context, pc.session.pkg);

            if (installed) {
                // Mark success if installed
                InstallResultReceiver.this.clearSession(sessionId);
                // clearSession has just removed this task's own entries. The store entry was
                // already removed when the abort was handled, so none is removed here.
                PendingInstallStore.PendingInstall session = pc.session;
                InstallReporter.InstallReport.ReportBuilder builder = new InstallReporter.InstallReport.ReportBuilder();
                builder.packageName = session.pkg;
                builder.adInfo = session.adInfo;
                builder.adType = session.adType;
                builder.callback = session.callback;
                builder.durationMs = System.currentTimeMillis() - session.startTime;
                builder.triggerSource = session.source;
                builder.userInitiated = session.fromNotification;
                if (session.adInfo != null) {
                    builder.trackId = session.adInfo.trackId;
                    if (session.adInfo.trackBackData != null) {
                        builder.trackBackId = session.adInfo.trackBackData.trackBackId;
                    }
                }
                builder.installMethod = "package_installer";
                builder.source = "package_installer_callback";
                InstallReporter.reportInstall(builder.build());
                return;
            }

            // With three delays: the first two failed checks raise attempts to 1 and then 2, each
            // posting the next delay (5000 ms, then 8000 ms). The third failure makes attempts 3,
            // which ends the retries.
            attempts++;
            if (attempts >= retryDelaysMs.length) {
                // Final: accept cancel as failure
                InstallResultReceiver.this.clearSession(sessionId);
                // The stored message, code 108 and "user_cancel" are reported, and the callback
                // receives false.
                reportFailure(pc.session, pc.message, pc.code, pc.reason);
                return;
            }
            // Schedule next attempt
            mainHandler.postDelayed(this, retryDelaysMs[attempts]);
        }
    }

    /**
     * Forgets an aborted session and cancels its posted recheck; for an id with no entries, each
     * step does nothing. It runs before every final report so a later recheck cannot report the
     * session again.
     */
    public final void clearSession(int sessionId) {
        pendingCancels.remove(sessionId);
        RetryCheckTask t = retryTasks.remove(sessionId);
        if (t != null) {
            mainHandler.removeCallbacks(t);
        }
    }
}
