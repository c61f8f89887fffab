/*
 * Tests that an install left pending in preferences is still reported after the in-memory store is
 * lost, as happens when the process restarts. A check that finds the package missing leaves the
 * record in place; a scheduled check that finds it installed sends install_success marked as
 * restart_detection and clears the record. A record older than PENDING_TTL_MS is dropped without
 * any event, even when its package is installed.
 */
package com.tapsdk.tapad.internal.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tapsdk.tapad.AdEventTracker;
import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.AppContextHolder;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PendingInstallCheckerTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppContextHolder.appContext = app;
        PendingInstallStore.instance = null;
        AdEventTracker.sent.clear();
    }

    @Test
    public void aPendingInstallIsReportedAfterARestart() throws Exception {
        AdInfo ad = new AdInfo();
        ad.trackId = "track-1";
        ad.trackBackData = new AdInfo.TrackBackData();
        // The request id comes back at index 1 of the event.
        ad.trackBackData.requestId = "request-1";
        PendingInstallStore.getInstance().save(7, "com.example.game", ad, AdType.InterstitialAd, null,
                System.currentTimeMillis(), "video_page", false);

        // The process restarts: what was in memory is gone, the preferences stay.
        PendingInstallStore.instance = null;
        // The package is not installed yet, so the check sends nothing and the record stays
        // stored.
        PendingInstallChecker.checkPendingInstall(app);
        assertTrue(AdEventTracker.sent.isEmpty());
        assertNotNull(PendingInstallStore.load());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(info);
        // The scheduled check runs asynchronously, so the test polls for up to 500 × 10 ms.
        PendingInstallChecker.scheduleCheck(app);
        for (int i = 0; i < 500 && AdEventTracker.sent.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The first fields are the event type, request id, track id and package name.
        assertEquals(Arrays.asList("install_success", "request-1", "track-1", "com.example.game"),
                AdEventTracker.sent.get(0).subList(0, 4));
        // Index 5 names how the install was found and index 6 holds the scene saved with the
        // record.
        assertEquals(Arrays.asList("restart_detection", "video_page"), AdEventTracker.sent.get(0).subList(5, 7));
        // The stored record is cleared once the success has been sent.
        assertNull(PendingInstallStore.load());
    }

    @Test
    public void aPendingInstallOlderThanADayIsDropped() throws Exception {
        // The record is written straight into the preferences under the keys pkg and st, with a
        // start time 1 s past the TTL.
        JSONObject stale = new JSONObject().put("pkg", "com.example.old")
                .put("st", System.currentTimeMillis() - PendingInstallStore.PENDING_TTL_MS - 1000);
        app.getSharedPreferences("tapad_pending_install", 0).edit()
                .putString("pending_install_info", stale.toString()).commit();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.old";
        shadowOf(app.getPackageManager()).installPackage(info);

        // The package is installed, but the record is too old, so it is dropped and nothing is
        // sent.
        PendingInstallChecker.checkPendingInstall(app);
        assertTrue(AdEventTracker.sent.isEmpty());
        assertNull(PendingInstallStore.load());
    }
}
