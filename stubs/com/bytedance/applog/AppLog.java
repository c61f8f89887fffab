/*
 * Stand-in for ByteDance's analytics SDK (com.bytedance.applog), which no registry serves: the
 * members the TouTiao plug-in calls. It keeps what it is given, in order, and sends nothing.
 */
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class AppLog {

    private static final AppLog INSTANCE = new AppLog();
    /**
     * Everything the app handed over: "init", "event <name> <params>" and the like.
     */
    public static final List<String> RECORDED = new ArrayList<>();
    private static IOaidObserver oaidObserver;

    private AppLog() {
    }

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void setEncryptAndCompress(boolean enable) {
        RECORDED.add("encryptAndCompress " + enable);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    /**
     * Without an OAID provider on this machine, the observer hears an empty id, as on a phone
     * that has none.
     */
    public static void init(Context context, InitConfig config) {
        RECORDED.add("init " + config);
        if (oaidObserver != null) {
            oaidObserver.onOaidLoaded(new IOaidObserver.Oaid(""));
        }
    }

    public static void onEventV3(String event, JSONObject params) {
        RECORDED.add("event " + event + " " + params);
    }
}
