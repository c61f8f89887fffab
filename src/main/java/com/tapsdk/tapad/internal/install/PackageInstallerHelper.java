package com.tapsdk.tapad.internal.install;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;

import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.AppInstallChecker;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Helper class for installing APK files using the PackageInstaller API.
 */
public final class PackageInstallerHelper {

    /**
     * Result of installation operation.
     */
    public static final class InstallResult {
        /**
         * Result codes used by installApk: 0 success, 1 missing APK, 100 null context or security
         * error, 101 I/O error, 102 any other error. The sessionId is -1 on every failure.
         */
        public final boolean success;
        public final int sessionId;
        public final String message;
        public final int code;

        public InstallResult(boolean success, int sessionId, String message, int code) {
            this.success = success;
            this.sessionId = sessionId;
            this.message = message;
            this.code = code;
        }
    }

    /**
     * Checks if PackageInstaller API is supported on this device.
     *
     * @return always true
     */
    public static boolean isSupported() {
        return true;
    }

    /**
     * Checks if the app can request package installs.
     * This is a runtime check that must be performed before installation.
     *
     * @param context Application context
     * @return true if installation can proceed, false otherwise
     */
    public static boolean canRequestInstalls(Context context) {
        // Below Android O there is no per-app install-sources permission to check, so installs are
        // treated as allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        try {
            // Any exception from the check is treated as not allowed.
            return context.getPackageManager().canRequestPackageInstalls();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Installs an APK file using PackageInstaller API.
     * The session is committed asynchronously; the actual installation result
     * is delivered via InstallResultReceiver.
     *
     * Features:
     * - Registers resultReceiver BEFORE writing session
     * - Persists session info to PendingInstallStore
     *
     * @param context         Application context
     * @param apkFile         APK file to install
     * @param adInfo          Advertisement information
     * @param adType          Advertisement type
     * @param resultCallback  Callback to receive installation result
     * @param triggerSource   Source that triggered the installation
     * @return InstallResult indicating whether session creation was successful
     */
    public static InstallResult installApk(Context context, File apkFile, AdInfo adInfo, AdType adType, 
                                          InstallController.InstallResultCallback resultCallback,
                                          String triggerSource) {
        // ========================================================================
        // SAFETY CHECK 1: Validate input parameters
        // ========================================================================
        if (context == null) {
            return new InstallResult(false, -1, "Context is null", 100);
        }
        if (apkFile == null || !apkFile.exists()) {
            return new InstallResult(false, -1, "APK file not found: " + (apkFile != null ? apkFile.getAbsolutePath() : "null"), 1);
        }

        // Compare absolute and canonical path; a mismatch does not stop the install
        try {
            // This comparison never changes the outcome. Symlinked paths and path errors both
            // continue to install.
            String canonicalPath = apkFile.getCanonicalPath();
            String absolutePath = apkFile.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                // Mismatch is tolerated
            }
        } catch (Exception e) {
            // Path check failure is ignored
        }

        String packageName = null;
        if (adInfo != null && adInfo.appInfo != null) {
            packageName = adInfo.appInfo.packageName;
        }

        // ========================================================================
        // SAFETY CHECK: Check if app is already installed
        // ========================================================================
        boolean wasAlreadyInstalled = false;
        if (packageName != null && !packageName.isEmpty()) {
            wasAlreadyInstalled = AppInstallChecker.isAppInstalled(context, packageName);
        }

        // ========================================================================
        // SAFETY CHECK 3: Register InstallResultReceiver BEFORE writing session
        // Receiver must be registered before commit() to receive the broadcast
        // ========================================================================
        // Synchronize so the receiver is registered only once
        synchronized (InstallResultReceiver.class) {
            // The flag is read and set under the class lock, so concurrent installs register the
            // receiver at most once. It is set only after registration succeeds, so a failed
            // attempt is retried on the next call.
            if (!InstallResultReceiver.registered) {
                try {
                    // The application context is used so the receiver is not tied to the lifetime
                    // of the calling component.
                    Context appContext = context.getApplicationContext();
                    android.content.IntentFilter filter = new android.content.IntentFilter("com.tapsdk.tapad.INSTALL_RESULT");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Android 13+ requires explicit receiver flags
                        appContext.registerReceiver(
                            InstallResultReceiver.getInstance(), 
                            filter, 
                            android.content.Context.RECEIVER_NOT_EXPORTED
                        );
                    } else {
                        appContext.registerReceiver(
                            InstallResultReceiver.getInstance(), 
                            filter
                        );
                    }
                    InstallResultReceiver.registered = true;
                } catch (Exception e) {
                    // The install still proceeds, but the commit broadcast may then go unhandled.
                    TapADLogger.e("InstallResultReceiver: Failed to register receiver: " + e.getMessage());
                    // Continue anyway
                }
            }
        }

        // ========================================================================
        // Create PackageInstaller session
        // ========================================================================
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        PackageInstaller.Session session = null;
        int sessionId = -1;
        FileInputStream is = null;
        OutputStream os = null;

        try {
            // ========================================================================
            // SAFETY CHECK 2: Create session with MODE_FULL_INSTALL
            // ========================================================================
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL
            );
            
            // The package name is set only when the ad provides one. Otherwise the installer takes
            // it from the APK.
            if (packageName != null && !packageName.isEmpty()) {
                params.setAppPackageName(packageName);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // INSTALL_REASON_USER = 4 (user-initiated install)
                params.setInstallReason(android.content.pm.PackageManager.INSTALL_REASON_USER);
            }

            // If createSession throws, sessionId stays -1 and the catch blocks skip store cleanup
            // and abandon. The store entry is saved before any APK bytes are written, so every
            // later failure removes it again.
            sessionId = installer.createSession(params);
            
            // ========================================================================
            // Persist session info to PendingInstallStore before writing the APK
            // ========================================================================
            PendingInstallStore.getInstance().save(
                sessionId,
                packageName,
                adInfo,
                adType,
                resultCallback,
                System.currentTimeMillis(),
                triggerSource,
                "notification".equals(triggerSource)
            );
            
            InstallProgressCallback.ensureRegistered(context);
            
            session = installer.openSession(sessionId);

            // ========================================================================
            // Write APK to session using streaming I/O
            // ========================================================================
            long fileSize = apkFile.length();
            // The declared length equals the file size and the write starts at offset 0, so the
            // installer knows the total size up front.
            os = session.openWrite("base.apk", 0, fileSize);
            is = new FileInputStream(apkFile);

            // 64 KiB copy buffer (65536 bytes).
            byte[] buffer = new byte[65536];
            int bytesRead;
            // A read may fill only part of the buffer, so only bytesRead bytes are written. A
            // return of -1 marks end of file.
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }

            // ========================================================================
            // SAFETY CHECK: Ensure synchronous data flush before commit
            // ========================================================================
            session.fsync(os);

            // commit() fails while a session write stream is still open, so the stream is closed
            // first. Nulling it keeps the finally block from closing it again.
            closeQuietly(os);
            os = null;

            closeQuietly(is);
            is = null;

            // ========================================================================
            // Commit session (asynchronous, result via broadcast)
            // ========================================================================
            Intent intent = new Intent("com.tapsdk.tapad.INSTALL_RESULT");
            // The explicit package keeps the result broadcast inside this app. The action must
            // match the receiver's filter.
            intent.setPackage(context.getPackageName());
            // The receiver uses this extra to find the matching PendingInstallStore entry.
            intent.putExtra("session_id", sessionId);

            int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
            // The installer adds its status extras to this intent, which requires a mutable
            // PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12+ (API 31+) requires explicit mutability flags
                pendingIntentFlags |= PendingIntent.FLAG_MUTABLE;
            }

            // Using sessionId as the request code keeps each session's PendingIntent distinct.
            // FLAG_UPDATE_CURRENT only replaces the extras of one with the same id.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context.getApplicationContext(),
                    sessionId,
                    intent,
                    pendingIntentFlags
            );

            // commit() returns without waiting. Install success or failure arrives later through
            // the broadcast.
            session.commit(pendingIntent.getIntentSender());

            // Not closing session here - tracked by sessionId for InstallResultReceiver
            session = null;
            // Success here means only that the session was committed, not that the app is
            // installed. Nulling the session keeps the finally block from closing it.
            return new InstallResult(true, sessionId, null, 0);

        } catch (IOException e) {
            // IO error: abandon session and return error
            TapADLogger.e("PackageInstallerHelper: IO error during install: " + e.getMessage());
            // An id of -1 means no session was created, so there is nothing to remove or abandon.
            if (sessionId != -1) {
                PendingInstallStore.getInstance().remove(sessionId);
                if (sessionId >= 0) {
                    try {
                        installer.abandonSession(sessionId);
                    } catch (Exception abandonException) {
                        // Abandon failure is ignored
                    }
                }
            }
            return new InstallResult(false, -1, "IO error: " + e.getMessage(), 101);

        } catch (SecurityException e) {
            // Security error: Abandon session and return error
            TapADLogger.e("PackageInstallerHelper: Security error during install: " + e.getMessage());
            if (sessionId != -1) {
                PendingInstallStore.getInstance().remove(sessionId);
                if (sessionId >= 0) {
                    try {
                        installer.abandonSession(sessionId);
                    } catch (Exception abandonException) {
                        // Abandon failure is ignored
                    }
                }
            }
            // Same code as a null context.
            return new InstallResult(false, -1, "Security error: " + e.getMessage(), 100);

        } catch (Exception e) {
            // Other errors: abandon session and return error
            TapADLogger.e("PackageInstallerHelper: Unexpected error during install: " + e.getMessage());
            if (sessionId != -1) {
                PendingInstallStore.getInstance().remove(sessionId);
                if (sessionId >= 0) {
                    try {
                        installer.abandonSession(sessionId);
                    } catch (Exception abandonException) {
                        // Abandon failure is ignored
                    }
                }
            }
            return new InstallResult(false, -1, "Error: " + e.getMessage(), 102);

        } finally {
            // ========================================================================
            // SAFETY CHECK 3: Strict IO Lifecycle Rules
            // Streams, and the session on failure, are closed here
            // ========================================================================
            closeQuietly(os);
            // After success these references are null, so the closes do nothing. After a failure
            // they release any handles still open.
            closeQuietly(is);
            closeQuietly(session);
        }
    }

    /**
     * Closes a closeable resource, ignoring any exceptions.
     *
     * @param closeable Resource to close
     */
    public static void closeQuietly(java.io.Closeable closeable) {
        // Null is accepted and ignored, so callers may pass resources that were never opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // Ignore - resource may already be closed
            }
        }
    }
}
