/*
 * Handles the close button of the reminder launch dialog. It drops queued pending actions, sets
 * the activation-action macro and fires the ad's monitor URLs with the macros, then reports a
 * "close" dialog event with how long the dialog was open.
 */
package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * 预约拉起弹窗 - 回调中间层
 */
public final class ReminderDialogController implements ApkOpenDialog.OnCloseListener {

    public final ReminderActivationContext state;
    public final Activity activity;
    public final AdInfo adInfo;
    public final String appId;
    public final String adId;
    public final String tag;
    public final long openTime;

    public ReminderDialogController(ReminderActivationContext state, Activity activity, AdInfo adInfo,
                              String appId, String adId, String tag, long openTime) {
        this.state = state;
        this.activity = activity;
        this.adInfo = adInfo;
        this.appId = appId;
        this.adId = adId;
        this.tag = tag;
        this.openTime = openTime;
    }

    @Override
    public void onCloseClicked() {
        // Only the clear runs under the lock on state; the macro write below does not.
        synchronized (state) {
            state.pendingActions.clear();
        }

        state.macros.put("__REMINDER_ACTIVATION_ACTION__", "3");
        MonitorReporter.Holder.INSTANCE.reportUrls(adInfo.reminderActivationMonitorUrls, state.macros);

        // The duration is now minus openTime in milliseconds, so openTime must be a
        // System.currentTimeMillis() value.
        InstallProgressReporter.getInstance().reportDialogEvent(appId, adId, "apk_open_dialog", tag,
                "close", System.currentTimeMillis() - openTime);
    }
}
