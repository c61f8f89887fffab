package com.velvonex.project.application;

import android.app.Application;
import android.text.TextUtils;

import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.url.RequestUrl;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.MetaInfo;

/**
 * Starts the SDK with the process: the app context for every util, the server the SDK talks to,
 * then the statistics plug-ins.
 */
public class ProjectApplication extends Application {

    /**
     * Manifest meta-data naming the SDK's server; the built-in hosts stay when it is absent.
     */
    private static final String VELVONEX_BASE_URL = "VELVONEX_BASE_URL";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the meta-data is read and the plug-ins start.
        AppManager.getInstance().setContext(this);
        // Before anything builds the endpoint urls from these hosts.
        String baseUrl = MetaInfo.readStrValue(VELVONEX_BASE_URL);
        if (!TextUtils.isEmpty(baseUrl)) {
            // One value replaces all four hosts, the event tracking ones included, so every
            // request goes to that server.
            RequestUrl.BASE_URL = baseUrl;
            RequestUrl.SPARE_URL = baseUrl;
            RequestUrl.EVENT_TRACK_URL = baseUrl;
            RequestUrl.EVENT_TRACK_URL_BAI_YOU = baseUrl;
        }
        // Last, so that the plug-ins start with the context and the hosts in place.
        PluginManager.init();
    }
}
