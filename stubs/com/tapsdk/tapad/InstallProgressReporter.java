// Stand-in for the TapAd SDK's reporter of download, install and dialog events. There is no ad
// server here: it records each report it would send, its kind first.
package com.tapsdk.tapad;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class InstallProgressReporter {

    private static final InstallProgressReporter INSTANCE = new InstallProgressReporter();
    public final List<List<Object>> sent = new CopyOnWriteArrayList<>();

    public static InstallProgressReporter getInstance() {
        return INSTANCE;
    }

    public void reportTrackBack(String payload, String trackId, HashMap<String, String> attrs) {
        sent.add(Arrays.asList("track_back", payload, trackId, attrs));
    }

    public void reportDialogEvent(String appId, String adId, String dialog, String tag, String action, long durationMs) {
        sent.add(Arrays.asList("dialog", appId, adId, dialog, tag, action, durationMs));
    }

    public void reportProgress(int percent, long elapsedMs, String requestId, String trackId, String packageName) {
        sent.add(Arrays.asList("progress", percent, elapsedMs, requestId, trackId, packageName));
    }

    public void reportInstalled(String trackBackId, String trackId, String packageName) {
        sent.add(Arrays.asList("installed", trackBackId, trackId, packageName));
    }

    public void reportFailure(String trackBackId, String trackId, AdType adType, String packageName, int code,
                              String message, HashMap<String, String> fields) {
        sent.add(Arrays.asList("failure", trackBackId, trackId, adType, packageName, code, message, fields));
    }
}
