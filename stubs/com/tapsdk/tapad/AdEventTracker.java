// Stand-in for the TapAd SDK's install event tracking. There is no ad server here: it records each
// event it would send, its kind first.
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdEventTracker {

    public static final List<List<Object>> sent = new CopyOnWriteArrayList<>();

    public static void trackInstallStart(AdInfo adInfo, AdType adType, String apkPath, long apkSize, String source,
                                         boolean alreadyInstalled) {
        sent.add(Arrays.asList("install_start", adInfo, adType, apkPath, apkSize, source, alreadyInstalled));
    }

    public static void trackInstallFailure(AdInfo adInfo, AdType adType, int code, String message, String reason,
                                           String installMethod, String triggerSource, boolean userInitiated,
                                           String ref) {
        reportInstallFailure(adInfo, adType, code, message, reason, installMethod, triggerSource, userInitiated, ref);
    }

    public static void reportInstallFailure(AdInfo adInfo, AdType adType, int code, String message, String reason,
                                            String installMethod, String triggerSource, boolean userInitiated,
                                            String ref) {
        sent.add(Arrays.asList("install_failure", adInfo, adType, code, message, reason, installMethod,
                triggerSource, userInitiated, ref));
    }

    public static void reportInstallSuccess(AdInfo adInfo, AdType adType, String packageName, long durationMs,
                                            String installMethod, String triggerSource, boolean userInitiated) {
        sent.add(Arrays.asList("install_success", adInfo, adType, packageName, durationMs, installMethod,
                triggerSource, userInitiated));
    }

    public static void reportInstallSuccessByKeys(String trackBackId, String trackId, String packageName,
                                                  long durationMs, String installMethod, String triggerSource) {
        sent.add(Arrays.asList("install_success", trackBackId, trackId, packageName, durationMs, installMethod,
                triggerSource));
    }
}
