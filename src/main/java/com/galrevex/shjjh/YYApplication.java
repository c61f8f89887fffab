/*
 * Sets up crash reporting as soon as the application process starts, after ProjectApplication's
 * own onCreate. The channel reported with each crash is the version string that getSDKVersion
 * builds from two JSON assets under xc_jh_sdk, each read whole by getConfigJson.
 */
package com.galrevex.shjjh;

import android.content.Context;
import android.content.res.AssetManager;

import com.velvonex.project.application.ProjectApplication;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class YYApplication extends ProjectApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Context appContext = getApplicationContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);
        strategy.setAppChannel(getSDKVersion());
        CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * Each side is the file's "version" value, or empty when the file or key is missing, so
     * versions "3.0" and "1.5" give "3.0#1.5".
     */
    public String getSDKVersion() {
        JSONObject info = getConfigJson("xc_jh_sdk/mkt_middleware_info.json");
        String mkt_version = "";
        if (info != null) {
            mkt_version = info.optString("version", "");
        }
        JSONObject channelInfo = getConfigJson("xc_jh_sdk/xc_channel_config.json");
        String sdkVersion = "";
        if (channelInfo != null) {
            sdkVersion = channelInfo.optString("version", "");
        }
        return mkt_version + "#" + sdkVersion;
    }

    /**
     * Joins the asset's lines without line breaks and parses the result. Any failure returns null,
     * which getSDKVersion treats as an empty version.
     */
    private JSONObject getConfigJson(String fileName) {
        try {
            StringBuilder sb = new StringBuilder();
            AssetManager am = getApplicationContext().getAssets();
            BufferedReader br = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String next = "";
            while (true) {
                next = br.readLine();
                if (next == null) {
                    break;
                }
                sb.append(next);
            }
            br.close();
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
