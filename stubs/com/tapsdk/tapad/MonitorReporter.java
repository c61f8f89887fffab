// Stand-in for the TapAd SDK's monitor-URL dispatcher. There is no ad server here: it fills each URL's
// macros and records the URL it would request. All its names lead to one instance.
package com.tapsdk.tapad;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MonitorReporter {

    public static final List<String> sent = new CopyOnWriteArrayList<>();

    public static final class Holder {
        public static final MonitorReporter INSTANCE = new MonitorReporter();
        public static final MonitorReporter instance = INSTANCE;
    }

    public void reportUrls(List<String> urls, Map<String, String> macros) {
        sendMonitorUrls(urls, macros, null);
    }

    public void dispatchMonitorUrls(List<String> urls, Map<String, String> macros, Map<String, String> headers) {
        sendMonitorUrls(urls, macros, headers);
    }

    /** Each macro key found in a URL is replaced by its value. */
    public static void sendMonitorUrls(List<String> urls, Map<String, String> macros, Map<String, String> headers) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (macros != null) {
                for (Map.Entry<String, String> macro : macros.entrySet()) {
                    url = url.replace(macro.getKey(), macro.getValue());
                }
            }
            sent.add(url);
        }
    }
}
