/*
 * Runs the SDK internals in order and prints what each step leaves behind, with no asserts. The
 * steps share static state: AppContextHolder.appContext is set first, RemoteConfig.values switches
 * the install path, the PendingInstallStore singleton holds the committed session, and the
 * AdEventTracker.sent and MonitorReporter.sent lists are read at the end. The install step waits
 * for the controller to save its pending session, then plays the system installer's answer as a
 * broadcast and drains the main looper before printing.
 */
package com.tapsdk.tapad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tapsdk.tapad.internal.install.InstallController;
import com.tapsdk.tapad.internal.install.PendingInstallStore;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Uses the ad SDK's internals as the SDK would: the session cache, the persistent cache, the two ad
 * layouts, and an APK install through InstallController to its result. Not part of the default test
 * run: mvn -o -q test -Dtest=TapAdInternalsExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class TapAdInternalsExample {

    @Test
    public void run() throws Exception {
        // The activity is fully set up so its views can be laid out and its application context
        // exists.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context app = activity.getApplicationContext();
        // This is set before any cache or install code runs.
        AppContextHolder.appContext = app;

        System.out.println("== Session cache: two entries at most, the oldest goes");
        SessionCacheConfig cacheConfig = new SessionCacheConfig();
        cacheConfig.maxSize = 2;
        SessionCache session = new SessionCache("example", cacheConfig);
        // Three puts into a two-entry cache force one eviction; the TTLs are 0 (never expires), 60
        // s and 1 ms.
        session.put("splash", "ad 1", 0);
        session.put("banner", "ad 2", 60_000);
        session.put("reward", "ad 3", 1);
        System.out.println("after three puts: " + session.entries.keySet() + ", " + session.totalSize + " bytes");
        // A 5 ms sleep takes the 1 ms entry past its TTL, so cleanup removes it if it was still
        // held.
        Thread.sleep(5);
        session.cleanupExpired();
        System.out.println("after the 1 ms entry expired: " + session.entries.keySet());
        session.shutdown();

        System.out.println("== Persistent cache: values kept, then read by a new provider");
        PersistentCacheProvider cache = PersistentCacheProviderTest.started(app);
        cache.put("last_ad_id", "ad-42");
        cache.put("shown_today", 3);
        cache.put("config", new JSONObject().put("muted", true));
        // A second provider built the same way reads back what the first one stored, so a string,
        // an Integer and a JSONObject are shown to outlive the provider object.
        PersistentCacheProvider reloaded = PersistentCacheProviderTest.started(app);
        System.out.println("reloaded: last_ad_id=" + reloaded.get(String.class, "last_ad_id")
                + " shown_today=" + reloaded.get(Integer.class, "shown_today")
                + " config=" + reloaded.get(JSONObject.class, "config"));

        System.out.println("== The two ad layouts, rendered into the activity");
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);
        // Both renderers are used through AdLayoutTemplate, and each one renders into its own
        // container.
        for (AdLayoutTemplate layout : new AdLayoutTemplate[]{new AdLayoutRenderer(1), new AdCardLayoutRenderer()}) {
            RelativeLayout container = new RelativeLayout(activity);
            layout.renderLayout(activity, container, new AdViewRefs(), new AdInfo());
            // Height 0 with weight 1 gives each container an equal share of the vertical screen.
            screen.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            System.out.println(layout.getClass().getSimpleName() + " (style " + layout.getStyleType() + "):");
            print(container, "  ");
        }

        System.out.println("== An install through InstallController, by a PackageInstaller session");
        // The file holds 4096 zero bytes written to the app's cache directory.
        File apk = new File(app.getCacheDir(), "game.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[4096]);
        }
        AdInfo ad = new AdInfo();
        ad.trackId = "track-1";
        ad.trackBackData = new AdInfo.TrackBackData();
        ad.trackBackData.trackBackId = "back-1";
        ad.appInfo = new AdInfo.AppInfo();
        ad.appInfo.packageName = "com.example.game";
        ad.installStartMonitorUrls.add("https://monitor.example/start?ts=__TS__");
        ad.installedMonitorUrls.add("https://monitor.example/installed");
        // The example sets this key in RemoteConfig to 1 so that the install goes through a
        // PackageInstaller session, as the section heading says.
        RemoteConfig.values.put("package_installer_install_switch", 1);
        // The shadow package manager reports that this app may request package installs.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);

        // The callback prints the boolean the controller passes back with its result.
        new InstallController(activity, apk, ad, AdType.InterstitialAd, "video_page")
                .install(started -> System.out.println("result callback: installed=" + started));
        // Polls up to 500 × 10 ms = 5 s until the controller has saved a pending session in the
        // store.
        for (int i = 0; i < 500 && PendingInstallStore.getInstance().pending.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Takes the session id that was saved, which the result broadcast must carry for the
        // receiver to find the record.
        int sessionId = (Integer) PendingInstallStore.getInstance().pending.keySet().iterator().next();
        System.out.println("session " + sessionId + " committed; the system installer answers: success");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        // The package is marked installed before the result arrives, so the package manager
        // already knows it when the success is handled.
        shadowOf(app.getPackageManager()).installPackage(installed);
        // The intent carries the action, this app's own package, the session id and
        // STATUS_SUCCESS, the fields a system installer result would supply.
        app.sendBroadcast(new Intent("com.tapsdk.tapad.INSTALL_RESULT").setPackage(app.getPackageName())
                .putExtra("session_id", sessionId).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));
        // Draining the main looper lets the broadcast receiver and anything it posts run before
        // the recorded events are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("events it would send: ");
        for (Object event : AdEventTracker.sent) {
            System.out.println("  " + event);
        }
        System.out.println("monitor URLs it would request: " + MonitorReporter.sent);
    }

    /**
     * Walks the view tree depth first, indenting two more spaces per level and adding the tag in
     * brackets when one is set.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + (view.getTag() != null ? " [" + view.getTag() + "]" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
