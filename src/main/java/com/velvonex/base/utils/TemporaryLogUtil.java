/*
 * Packs module, action and message into one JSON object and passes its text to
 * HttpHelperUtils.uploadMediaLog.
 */
package com.velvonex.base.utils;

import com.velvonex.base.network.HttpHelperUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a one-off diagnostic line to the app log (/log/app).
 */
public class TemporaryLogUtil {

    private TemporaryLogUtil() {
    }

    public static void uploadChannelPayLog(String module, String action, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("module", module);
            json.put("action", action);
            json.put("message", message);
        } catch (JSONException e) {
            // A failed put only drops that field; the object built so far is still uploaded.
            Log.e("uploadChannelPayLog: " + e.getMessage());
        }
        HttpHelperUtils.uploadMediaLog(json.toString());
    }
}
