/*
 * Asks for the phone-state permission when the saved switch calls for it, and reports back through
 * a callback. requestPermissions either calls the callback at once, or keeps it and starts the
 * system request. The host must pass the Activity's results to onRequestPermissionsResult, which
 * logs each answer and then calls the kept callback, clearing it first so that a repeated result
 * does nothing.
 */
package com.velvonex.core.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

/**
 * Asks for the phone-state permission (the device id of the statistics) when the server's
 * permission_request switch asks for it on this Android version: 1 from Android 12 on, 2 below.
 * The callback always comes, once the player has answered or at once when nothing is asked.
 */
public class PermissionsAction {

    private static final int REQUEST_CODE = 0x5a1;
    private static final String PERMISSION = Manifest.permission.READ_PHONE_STATE;
    private static final PermissionsAction INSTANCE = new PermissionsAction();
    private OnPermissionsCallback mCallback;

    private PermissionsAction() {
    }

    public static PermissionsAction getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(Context context, OnPermissionsCallback callback) {
        int status = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).getPermissionTipStatus();
        boolean android12 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        // && binds tighter than ||. For example, status 1 asks on Android 12 (API 31) or newer,
        // and status 2 asks below it; status 0, or status 1 on Android 11, asks nothing.
        boolean ask = status == 1 && android12 || status == 2 && !android12;
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.permissionsSwitch(status));
        // Nothing is asked without an Activity or when the permission is already granted; the
        // callback then runs at once, on the caller's thread.
        if (!ask || !(context instanceof Activity)
                || context.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            callback.onCallback();
            return;
        }
        Log.d("requestPermissions " + PERMISSION);
        // Kept until the system's answer arrives through onRequestPermissionsResult.
        mCallback = callback;
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.requestPermission(PERMISSION));
        ((Activity) context).requestPermissions(new String[]{PERMISSION}, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results of other requests, or results that arrive with no callback waiting, are ignored.
        if (requestCode != REQUEST_CODE || mCallback == null) {
            return;
        }
        // The loop is bounded by both arrays, since an interrupted request can return them empty.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.permissionRequestResult(permissions[i],
                    grantResults[i] == PackageManager.PERMISSION_GRANTED ? 1 : 0));
        }
        // The callback is cleared before it is called, so a callback that asks again can keep a
        // new one.
        OnPermissionsCallback callback = mCallback;
        mCallback = null;
        callback.onCallback();
    }

    public interface OnPermissionsCallback {
        void onCallback();
    }
}
