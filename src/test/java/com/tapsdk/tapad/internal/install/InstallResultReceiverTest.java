/*
 * Tests how InstallResultReceiver turns a PackageInstaller status broadcast into an ad event, a
 * result callback and the removal of the pending record. setUp clears the PendingInstallStore
 * singleton and the recorded events; pending saves a record whose callback appends to results, and
 * receive hands an intent straight to onReceive. The tests cover each failure code, success, an
 * unknown session, and aborts that are checked again over time before they count as a cancel.
 */
package com.tapsdk.tapad.internal.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import com.tapsdk.tapad.AdEventTracker;
import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.AppContextHolder;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallResultReceiverTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final InstallResultReceiver receiver = new InstallResultReceiver();
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        AppContextHolder.appContext = app;
        // Clearing the singleton gives every test an empty store.
        PendingInstallStore.instance = null;
        AdEventTracker.sent.clear();
    }

    private void pending(int sessionId, String pkg) {
        AdInfo ad = new AdInfo();
        ad.trackBackData = new AdInfo.TrackBackData();
        ad.trackId = "track-" + sessionId;
        // results::add records each boolean passed back; the record also takes the start time, the
        // scene and the flag false.
        PendingInstallStore.getInstance().save(sessionId, pkg, ad, AdType.InterstitialAd, results::add,
                System.currentTimeMillis(), "video_page", false);
    }

    private void receive(int status, int sessionId) {
        receiver.onReceive(app, new Intent("com.tapsdk.tapad.INSTALL_RESULT")
                .putExtra(PackageInstaller.EXTRA_STATUS, status).putExtra("session_id", sessionId));
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void eachStatusEndsWithItsResultCode() {
        // Each row pairs a status with the result code expected at index 3 of its install_failure
        // event.
        int[][] failures = {
                {PackageInstaller.STATUS_FAILURE, 109},
                {PackageInstaller.STATUS_FAILURE_BLOCKED, 103},
                {PackageInstaller.STATUS_FAILURE_CONFLICT, 104},
                {PackageInstaller.STATUS_FAILURE_INCOMPATIBLE, 105},
                {PackageInstaller.STATUS_FAILURE_INVALID, 106},
                {PackageInstaller.STATUS_FAILURE_STORAGE, 107},
        };
        for (int i = 0; i < failures.length; i++) {
            pending(i, "com.example.app" + i);
            receive(failures[i][0], i);
            // Each failure adds exactly one event, so event i belongs to session i.
            List<Object> event = AdEventTracker.sent.get(i);
            assertEquals("install_failure", event.get(0));
            assertEquals(failures[i][1], event.get(3));
            assertEquals(Boolean.FALSE, results.get(i));
            // The record is removed once its result has been reported.
            assertNull(PendingInstallStore.getInstance().getPendingInstall(i));
        }

        pending(10, "com.example.done");
        receive(PackageInstaller.STATUS_SUCCESS, 10);
        // The success event is the seventh because six failures came first, and for a success
        // index 3 holds the package name instead of a code.
        assertEquals("install_success", AdEventTracker.sent.get(6).get(0));
        assertEquals("com.example.done", AdEventTracker.sent.get(6).get(3));
        assertEquals(Boolean.TRUE, results.get(6));

        // A status for an unknown session reports nothing.
        receive(PackageInstaller.STATUS_FAILURE, 99);
        assertEquals(7, AdEventTracker.sent.size());
    }

    @Test
    public void anAbortIsRecheckedBeforeItCountsAsACancel() {
        pending(1, "com.example.late");
        pending(2, "com.example.never");
        // An aborted status is not reported at once; the receiver checks again whether the package
        // got installed.
        receive(PackageInstaller.STATUS_FAILURE_ABORTED, 1);
        receive(PackageInstaller.STATUS_FAILURE_ABORTED, 2);
        // At 2 s the first check finds neither package installed, so nothing is sent yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(AdEventTracker.sent.isEmpty());

        // The first one turns out installed at the second check: a success after all.
        install("com.example.late");
        // The second check comes 5 s later, 7 s after the aborts; "com.example.late" is now
        // installed, so a success is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, AdEventTracker.sent.size());
        assertEquals("install_success", AdEventTracker.sent.get(0).get(0));
        assertEquals("com.example.late", AdEventTracker.sent.get(0).get(3));

        // The other is a cancel once the 2 + 5 + 8 s of checks are over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(1, AdEventTracker.sent.size());
        // At 15 s the last check fails, so the event gets code 108 with "user_cancel" at index 5,
        // and both callbacks have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(108, AdEventTracker.sent.get(1).get(3));
        assertEquals("user_cancel", AdEventTracker.sent.get(1).get(5));
        assertEquals(2, results.size());
    }
}
