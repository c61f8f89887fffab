/*
 * Reads JSON config files from the app's assets under a fixed directory and caches the version
 * strings and params object in statics. Every read goes through getConfigJson, which needs
 * AppManager's Context to be set first.
 */
package com.velvonex.base.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ChannelConfigUtil {

    private static JSONObject mParamsConfig;

    private static String mChannelVersion;

    private static String mMiddlewareVersion;

    private static final String CONFIG_FILE_DIR = "xc_jh_sdk" + File.separator;

    /**
     * Lines are joined with no separator; any failure, such as a missing file, null context or bad
     * JSON, is logged and yields an empty object.
     */
    public static JSONObject getConfigJson(String fileName) {
        try (
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(AppManager.getInstance().getContext().getAssets().open(fileName))
                )
        ) {
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while (null != (line = bufferedReader.readLine())) {
                stringBuilder.append(line);
            }
            return new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
            Log.e("getConfigJson, JSONException. error=" + e.getMessage());
        }
        return new JSONObject();
    }

    public static String getMiddlewareVersion() {
        // An empty or missing version is not cached, so each call retries the asset read.
        if (TextUtils.isEmpty(mMiddlewareVersion)) {
            mMiddlewareVersion = getConfigJson(CONFIG_FILE_DIR + "mkt_middleware_info.json").optString("version");
        }
        return mMiddlewareVersion;
    }

    public static String getChannelVersion() {
        if (TextUtils.isEmpty(mChannelVersion)) {
            mChannelVersion = getConfigJson(CONFIG_FILE_DIR + "channel_config.json").optString("version");
        }
        return mChannelVersion;
    }

    public static JSONObject getParamsConfig() {
        // The object is cached even when empty, so a failed first read is never retried.
        if (null == mParamsConfig) {
            mParamsConfig = getConfigJson(CONFIG_FILE_DIR + "params_config.json");
        }
        return mParamsConfig;
    }

    public static boolean isXingchenChannel() {
        return "800".equals(MetaInfo.getChannelId());
    }

}
