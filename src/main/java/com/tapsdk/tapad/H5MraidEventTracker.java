/*
 * Reports WebView ad events to EventReporter: page start, load error and exit calls. Each event
 * carries the request id, track id and ad type given at construction. storePendingParams stashes
 * extra parameters that the next trackPageStarted merges in and consumes, so they must be stored
 * before that page start to be sent. Every tracking method catches and logs its own exceptions, so
 * a reporting failure never reaches the WebView callback.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.log.TapADLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView相关的数据采集服务
 * 包含Webview数据采集、异常采集、交互信息采集
 */
public final class H5MraidEventTracker {

    public final String requestId;
    public final String trackId;
    public final String adType;
    public long pageStartTime;

    public final HashMap<String, Map<String, Object>> pendingParams =
            new HashMap<>();
    public float minVolume = 0.0f;
    public float maxVolume = 1.0f;

    public H5MraidEventTracker(String requestId, String trackId, String adType) {
        this.requestId = requestId;
        this.trackId = trackId;
        this.adType = adType;
    }

    /**
     * An empty map clears any stash, and a non-empty one replaces it with a copy, so later changes
     * to the caller's map are not reported.
     */
    public final void storePendingParams(HashMap<String, Object> filteredParams) {
        if (filteredParams.isEmpty()) {
            this.pendingParams.remove("");
        } else {
            this.pendingParams.put("", new HashMap<>(filteredParams));
        }
    }

    public final void trackPageStarted(String url) {
        try {
            this.pageStartTime = System.currentTimeMillis();

            HashMap<String, Object> data = new HashMap<>();
            data.put("request_id", requestId);
            data.put("track_id", trackId);
            data.put("ad_type", adType);
            data.put("page_url", url);

            // remove makes the stashed parameters apply to one page start only; a second page
            // start sends none unless new ones are stored.
            Map<String, Object> query = this.pendingParams.remove("");
            Map<String, Object> queryParams =
                    query != null && !query.isEmpty() ? new HashMap<>(query) : null;
            if (queryParams != null) {
                // Merged after the base fields, so a stashed key such as "track_id" overrides the
                // tracker's own value.
                data.putAll(queryParams);
            }
            EventReporter.getInstance().report("", data);
        } catch (Exception e) {
            TapADLogger.e("H5MraidEventTracker: Error tracking webview_page_started", e);
        }
    }

    public final void trackError(int errorCode, String errorDescription, String failingUrl) {
        try {
            HashMap<String, Object> data = new HashMap<>();
            data.put("request_id", requestId);
            data.put("track_id", trackId);
            data.put("ad_type", adType);
            data.put("error_code", errorCode);
            data.put("error_description", errorDescription);
            data.put("failing_url", failingUrl);
            EventReporter.getInstance().report("", data);
        } catch (Exception e) {
            TapADLogger.e("H5MraidEventTracker: Error tracking webview_error", e);
        }
    }

    public final void trackExitApiCall(String clickActionType, String clickUrl) {
        try {
            HashMap<String, Object> data = new HashMap<>();
            data.put("request_id", requestId);
            data.put("track_id", trackId);
            data.put("ad_type", adType);
            data.put("exit_id", clickActionType);
            data.put("destination_url", clickUrl);
            EventReporter.getInstance().report("", data);
        } catch (Exception e) {
            TapADLogger.e("H5MraidEventTracker: Error tracking google_exit_api_call", e);
        }
    }
}
