/*
 * Stand-in for ByteDance's analytics SDK (com.bytedance.applog.game): the game events the
 * TouTiao plug-in reports, kept in AppLog.RECORDED.
 */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

public final class GameReportHelper {

    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean success) {
        AppLog.RECORDED.add("register " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.RECORDED.add("login " + method + " " + success);
    }

    /**
     * Type, name and channel are ignored here; the real helper reports them.
     */
    public static void onEventPurchase(String type, String name, String id, int count, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.RECORDED.add("purchase " + id + " " + count + " " + currency + " " + amount + " " + success);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.RECORDED.add("level " + level);
    }
}
