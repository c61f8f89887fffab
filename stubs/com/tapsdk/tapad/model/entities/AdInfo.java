// Stand-in for the TapAd SDK's ad entity: the fields of an ad that the SDK's internals read.
package com.tapsdk.tapad.model.entities;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdInfo {

    public static final class TrackBackData {
        public String payload;
        public String requestId;
        public String trackBackId;
    }

    public static final class AppInfo {
        public String packageName;
    }

    /** Exposure tracking of the ad server: records each view it would report as exposed. */
    public static final class ExposureTracker {
        public final List<View> exposedViews = new CopyOnWriteArrayList<>();

        public void trackExposure(View view) {
            exposedViews.add(view);
        }
    }

    public static final class TapADTrackerObject {
        public ExposureTracker exposureTracker;
    }

    public TrackBackData trackBackData;
    public String trackId;
    public TapADTrackerObject tapADTrackerObject;
    public AppInfo appInfo;
    public List<String> reminderActivationMonitorUrls = new ArrayList<>();
    public List<String> installStartMonitorUrls = new ArrayList<>();
    public List<String> installedMonitorUrls = new ArrayList<>();
    public HashMap<String, String> installStartMonitorHeaders = new HashMap<>();
    public HashMap<String, String> installedMonitorHeaders = new HashMap<>();
    public Long spaceId = 0L;

    public HashMap<String, String> getInstallStartMonitorHeaderListWrapper() {
        return installStartMonitorHeaders;
    }

    public HashMap<String, String> getInstalledMonitorHeaderListWrapper() {
        return installedMonitorHeaders;
    }
}
