package com.velvonex.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LogoutListener;

/**
 * The switch to the XingChen SDK, taken only by a build whose manifest carries its
 * XINGCHEN_STATUS_CODE. This build carries neither the code nor the SDK: the calls that wait for
 * an answer are refused, the others do nothing.
 */
public class SwitchXingChenUtil {

    private static final String ABSENT = "XingChen SDK is not in this build";
    private static final SwitchXingChenUtil INSTANCE = new SwitchXingChenUtil();

    private SwitchXingChenUtil() {
    }

    public static SwitchXingChenUtil getInstance() {
        return INSTANCE;
    }

    public void initXingChen(Context context, InitListener initListener) {
        Log.e(ABSENT);
        initListener.initFail(0, ABSENT);
    }

    public void exit(Context context, ExitListener exitListener) {
        exitListener.exitCancel();
    }

    public void logout(Context context, LogoutListener logoutListener) {
        logoutListener.onLogoutFail();
    }

    public void setLogoutListener(LogoutListener logoutListener) {
    }

    public void onLoginResponse(Context context, UserInfo userInfo) {
    }

    public void uploadRoleInfo(Context context, int actionType, Role role) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }
}
