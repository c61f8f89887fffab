package com.tapsdk.tapad.internal.install;

import android.content.Context;

import com.tapsdk.tapad.AppInstallChecker;
import com.tapsdk.tapad.AsyncExecutor;
import com.tapsdk.tapad.ErrorLogger;

/**
 * Checks whether a persisted pending install has completed and reports it.
 */
public final class PendingInstallChecker {

    /**
     * Check for pending installs asynchronously.
     *
     * @param context Application context
     */
    public static void scheduleCheck(Context context) {
        if (context == null) {
            return;
        }

        // The check runs on the executor, not the caller's thread. Its exceptions are logged and
        // not rethrown.
        AsyncExecutor.execute(() -> {
            try {
                checkPendingInstall(context);
            } catch (Exception e) {
                ErrorLogger.log(e, new StringBuilder("PendingInstallChecker: Check failed: "));
            }
        });
    }

    /**
     * Synchronous implementation of pending install check.
     */
    public static void checkPendingInstall(Context context) {
        // Load pending install session
        PendingInstallStore.PendingInstallInfo info = PendingInstallStore.load();
        // Null means nothing is stored, so there is nothing to check.
        if (info == null) {
            return; // No pending install
        }

        // Check if session is too old (24 hours)
        long age = System.currentTimeMillis() - info.startTime;
        // Entries older than the TTL are dropped without any report.
        if (age > PendingInstallStore.PENDING_TTL_MS) {
            // Session expired, clear it
            PendingInstallStore.clear();
            return;
        }

        // Check if app is now installed
        boolean isInstalled = AppInstallChecker.isAppInstalled(context, info.packageName);

        // If the app is not installed yet, the entry is kept so a later check within the TTL can
        // still report it.
        if (isInstalled) {
            // ========================================================================
            // SUCCESS: App is installed, report install success
            // ========================================================================

            try {
                // A failed report is only logged. The entry is cleared anyway, so each install is
                // reported at most once.
                InstallReporter.InstallReport report = new InstallReporter.InstallReport.ReportBuilder()
                        .fromSessionInfo(info)
                        .build();

                InstallReporter.reportInstall(report);
            } catch (Exception e) {
                ErrorLogger.log(e, new StringBuilder("PendingInstallChecker: Failed to report install success: "));
            }

            // Clear persisted session
            PendingInstallStore.clear();
        }
    }
}
