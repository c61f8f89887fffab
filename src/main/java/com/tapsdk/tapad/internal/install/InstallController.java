/*
 * Starts installation of a downloaded ad APK, using either a PackageInstaller session or a
 * translucent install activity. install() drops repeat calls through a static timestamp shared by
 * every instance, resolves an application context, and reads a remote switch plus MIUI system
 * properties to decide whether a session install is allowed. The session path checks install
 * permission and then runs on a background thread. There it reports install start and hands the
 * APK to PackageInstallerHelper, and any failure is tracked and falls back to the install activity
 * on the main thread. The activity path notifies AdNavigator's handler when one is set, and
 * prefers the stored activity over a bare context.
 */
package com.tapsdk.tapad.internal.install;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.tapsdk.tapad.AdEventTracker;
import com.tapsdk.tapad.AdNavigator;
import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.AppContextHolder;
import com.tapsdk.tapad.AppInstallChecker;
import com.tapsdk.tapad.AsyncExecutor;
import com.tapsdk.tapad.MonitorReporter;
import com.tapsdk.tapad.RemoteConfig;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Install_or_OpenApp_Translucent_Activity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public final class InstallController {

    public final File apkFile;
    public final AdInfo adInfo;
    /**
     * Held weakly, so the controller does not keep the activity from being collected; null when
     * built through the context constructor.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Set only by the context constructor; the activity constructor leaves it null.
     */
    public final Context context;
    public final AdType adType;
    /**
     * Reported as the install source: "video_page" by default for the activity constructor,
     * "notification" for the context one.
     */
    public final String source;

    /**
     * Passed on to the install activity intent and to PackageInstallerHelper; this class never
     * invokes it itself.
     */
    public interface InstallResultCallback {
        void onResult(boolean started);
    }

    /**
     * Shared by all instances, so two controllers started within 500 ms of each other also
     * debounce; -1 means no attempt has been made yet.
     */
    public static volatile long lastAttemptTime = -1;

    /**
     * Reads the hidden SystemProperties.getBoolean through reflection; any failure, such as the
     * class or method being absent, returns the supplied default.
     */
    public static boolean getMiuiBooleanProperty(boolean defaultValue) {
        try {
            return (Boolean) Class.forName("android.os.SystemProperties").getDeclaredMethod("getBoolean", String.class, Boolean.TYPE).invoke(null, "persist.sys.miui_optimization", defaultValue);
        } catch (Exception unused) {
            return defaultValue;
        }
    }

    public InstallController(Activity activity, File apkFile, AdInfo info, AdType adType, String source) {
        this.activityRef = new WeakReference<>(activity);
        this.apkFile = apkFile;
        this.adInfo = info;
        this.context = null;
        this.adType = (adType != null) ? adType : AdType.InterstitialAd;
        this.source = (source != null) ? source : "video_page";
    }

    public InstallController(Context context, File apkFile, AdInfo info) {
        this.activityRef = null;
        this.apkFile = apkFile;
        this.adInfo = info;
        this.context = context;
        this.adType = AdType.InterstitialAd;
        this.source = "notification";
    }

    /**
     * A call within 500 ms of the previous attempt returns silently without invoking the callback.
     * For example, attempts at 1,000 and 1,300 ms of elapsed time differ by 300, so the second is
     * dropped, while an attempt at 1,501 proceeds.
     */
    public void install(InstallResultCallback callback) {
        // Ignore repeated calls within 500 ms
        if (lastAttemptTime == -1 || SystemClock.elapsedRealtime() - lastAttemptTime > 500) {
            // Stamped before any decision, so even an attempt that ends in failure blocks the next
            // 500 ms.
            lastAttemptTime = SystemClock.elapsedRealtime();
            
            // Resolution order is the global app context, then the stored context, then the
            // activity; ctx stays null when none is available, and the session path is then
            // skipped.
            Context ctx = null;
            if (AppContextHolder.appContext != null) {
                ctx = AppContextHolder.appContext.getApplicationContext();
            } else if (this.context != null) {
                ctx = this.context.getApplicationContext();
            } else if (this.activityRef != null && this.activityRef.get() != null) {
                ctx = this.activityRef.get().getApplicationContext();
            }

            // Values 1 and 2 both enable the session installer; any other value, including the
            // default 0, goes straight to the install activity.
            int globalSwitch = (Integer) RemoteConfig.getValue("package_installer_install_switch", Integer.class, 0);
            
            boolean preferPackageInstaller = (globalSwitch == 1 || globalSwitch == 2)
                    && PackageInstallerHelper.isSupported();

            if (preferPackageInstaller) {
                String manufacturer = Build.MANUFACTURER;
                // A device counts as MIUI when the manufacturer is Xiaomi or Redmi or, failing
                // that, the ro.miui.ui.version.name property is non-empty; reflection errors leave
                // it false.
                boolean isMiui = "Xiaomi".equalsIgnoreCase(manufacturer) || "Redmi".equalsIgnoreCase(manufacturer);
                if (!isMiui) {
                    try {
                        String miuiVersion = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, "ro.miui.ui.version.name", "");
                        if (!TextUtils.isEmpty(miuiVersion)) {
                            isMiui = true;
                        }
                    } catch (Exception unused) {
                    }
                }

                if (isMiui) {
                    String deviceMaker = Build.MANUFACTURER;
                    boolean isXiaomi = "Xiaomi".equalsIgnoreCase(deviceMaker) || "Redmi".equalsIgnoreCase(deviceMaker);
                    if (!isXiaomi) {
                        try {
                            String miuiVersion = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, "ro.miui.ui.version.name", "");
                            if (!TextUtils.isEmpty(miuiVersion)) {
                                isXiaomi = true;
                            } else {
                                isXiaomi = false;
                            }
                        } catch (Exception unused) {
                            isXiaomi = false;
                        }
                    }
                    if (isXiaomi) {
                        // Stays empty if unreadable. A value of "1" makes the optimization default
                        // false, and anything else makes it true. So on a device whose
                        // optimization property cannot be read, "" gives true and the session path
                        // is abandoned, while "1" keeps it.
                        String miuiCts = "";
                        try {
                            miuiCts = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, "ro.miui.cts", "");
                        } catch (Exception unused) {
                        }

                        // With MIUI optimization on, fall back to the install activity
                        if (getMiuiBooleanProperty(!"1".equals(miuiCts))) {
                            preferPackageInstaller = false;
                        }
                    }
                }

                // All four must hold; a missing context, ad or APK file drops through to the
                // activity even when the switch allows sessions.
                if (preferPackageInstaller && ctx != null && adInfo != null && apkFile != null) {
                    checkPermissionAndInstall(ctx, callback);
                    return;
                }
            }

            startInstallActivity(ctx, callback);
        }
    }

    /**
     * Any throwable, including one from the navigation handler, is logged and tracked under
     * "open_container_fail" with JSON details marked ref "activity"; the callback is only handed
     * to the intent, not called here.
     */
    public void startInstallActivity(Context ctx, InstallResultCallback callback) {
        try {
            if (AdNavigator.navigationHandler != null && ctx != null) {
                HashMap<String, Object> navContext = new HashMap<>();
                navContext.put("intermediate_page_required", 1);
                navContext.put("src", "install");
                AdNavigator.navigationHandler.handleNavigationIfEligible(ctx, navContext);
            }

            // A live, non-destroyed activity starts the intent without extra flags; otherwise a
            // non-activity context is used, which Android requires to add FLAG_ACTIVITY_NEW_TASK.
            if (this.activityRef != null && this.activityRef.get() != null && !this.activityRef.get().isDestroyed()) {
                Intent i = Stub_Install_or_OpenApp_Translucent_Activity.createIntent(this.activityRef.get(), this.apkFile, this.adInfo, callback, this.adType);
                this.activityRef.get().startActivity(i);
                return;
            }

            Intent intent = Stub_Install_or_OpenApp_Translucent_Activity.createIntent(ctx, this.apkFile, this.adInfo, callback, this.adType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Launch is skipped when no context was resolved.
            if (ctx != null) {
                ctx.startActivity(intent);
            }
        } catch (Throwable t) {
            TapADLogger.e("InstallController: Failed to start install activity: " + t.getMessage());
            int spaceId = 0;
            if (adInfo != null) {
                spaceId = (int) adInfo.spaceId.longValue();
            }

            String details = null;
            try {
                JSONObject json = new JSONObject();
                json.put("exception", t.getMessage());
                json.put("ref", "activity");
                details = json.toString();
            } catch (Throwable ignored) {
            }

            // Falls back to the plain reason string when the JSON could not be built, so the
            // tracker still gets content.
            String errorContent = (details != null) ? details : "open_container_fail";
            AdEventTracker.trackInstallFailure(this.adInfo, this.adType, 0, errorContent, "open_container_fail", null, null, false, "install_controller");
        }
    }

    /**
     * Without install permission, API 26 and later open this package's unknown-sources settings
     * page and return without installing, so the user must start the install again after granting.
     * Below API 26, or if that page cannot be opened, the install activity is used instead. With
     * permission, the session install runs off the main thread.
     */
    public void checkPermissionAndInstall(Context ctx, InstallResultCallback callback) {
        if (!PackageInstallerHelper.canRequestInstalls(ctx)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + ctx.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                    return;
                } catch (Exception e) {
                    TapADLogger.e("InstallController: Failed to open permission settings: " + e.getMessage());
                }
            }
            startInstallActivity(ctx, callback);
        } else {
            AsyncExecutor.runInBackground(() -> tryPackageInstaller(ctx, callback));
        }
    }

    /**
     * Runs on a background thread. reportInstallStart comes before installApk and sits inside the
     * try, so the start event fires even when session creation then fails. Both failure branches
     * track the error and post the activity fallback to the main thread.
     */
    private void tryPackageInstaller(Context ctx, InstallResultCallback callback) {
        try {
            reportInstallStart();
            PackageInstallerHelper.InstallResult result = PackageInstallerHelper.installApk(ctx, this.apkFile, adInfo, this.adType, callback, this.source);
            if (!result.success) {
                String errorMessage = result.message;
                // An unsuccessful result is tracked with the helper's own code and message under
                // "pkg_session_create_fail", separate from the exception case below.
                AdEventTracker.trackInstallFailure(this.adInfo, this.adType, result.code, errorMessage, "pkg_session_create_fail", null, null, false, "install_controller");
                
                AsyncExecutor.runOnMainThread(() -> startInstallActivity(ctx, callback));
            }
        } catch (Throwable t) {
            TapADLogger.e("InstallController: PackageInstaller exception: " + t.getMessage());
            int spaceId = 0;
            if (adInfo != null) {
                spaceId = (int) adInfo.spaceId.longValue();
            }
            String details = null;
            try {
                JSONObject json = new JSONObject();
                json.put("exception", t.getMessage());
                // ref "package_installer" tells this apart from an activity-launch failure, though
                // both share the "open_container_fail" reason.
                json.put("ref", "package_installer");
                details = json.toString();
            } catch (Throwable ignored) {
            }

            String errorContent = (details != null) ? details : "open_container_fail";
            AdEventTracker.trackInstallFailure(this.adInfo, this.adType, 0, errorContent, "open_container_fail", null, null, false, "install_controller");
            
            AsyncExecutor.runOnMainThread(() -> startInstallActivity(ctx, callback));
        }
    }

    /**
     * Does nothing without an ad. Otherwise it fires any install-start monitor URLs, then tracks a
     * start event with the APK path, its size and whether the target package is already installed.
     */
    public void reportInstallStart() {
        if (adInfo == null) {
            return;
        }

        if (adInfo.installStartMonitorUrls != null && !adInfo.installStartMonitorUrls.isEmpty()) {
            MonitorReporter.sendMonitorUrls(adInfo.installStartMonitorUrls, null, adInfo.getInstallStartMonitorHeaderListWrapper());
        }

        // Stays false when the package name or every context is missing, so the event then reports
        // the app as not installed.
        boolean isAppInstalled = false;
        if (adInfo != null && adInfo.appInfo != null && adInfo.appInfo.packageName != null) {
            Context ctx = null;
            if (AppContextHolder.appContext != null) {
                ctx = AppContextHolder.appContext.getApplicationContext();
            } else if (this.context != null) {
                ctx = this.context.getApplicationContext();
            } else if (this.activityRef != null && this.activityRef.get() != null) {
                ctx = this.activityRef.get().getApplicationContext();
            }
            if (ctx != null) {
                isAppInstalled = AppInstallChecker.isInstalled(ctx, adInfo.appInfo.packageName);
            }
        }

        // Without an APK file the event gets path "unknown" and size 0; File.length also returns 0
        // for a file that no longer exists.
        String apkPath = "unknown";
        long apkSize = 0;
        if (apkFile != null) {
            apkPath = apkFile.getAbsolutePath();
            apkSize = apkFile.length();
        }

        AdEventTracker.trackInstallStart(adInfo, adType, apkPath, apkSize, source, isAppInstalled);
    }
}
