/*
 * Base class that each login/payment channel extends: login, logout, exit and pay are abstract,
 * while the other hooks default to doing nothing or to a fixed reply. init and setActivity set the
 * shared context. onLoginResponse stores the user, and setLogoutListener stores a listener for
 * subclasses to use. The parameterless showPrivacy reads that context, so it needs init or
 * setActivity to have run first. Activity lifecycle calls are forwarded to the matching empty
 * hooks, which subclasses override as needed.
 */
package com.velvonex.core.parse.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.core.ad.JhAdInitListener;
import com.velvonex.core.ad.JhRewardVideoAdListener;
import com.velvonex.core.agreement.AgreementAction;
import com.velvonex.core.agreement.AgreementListener;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

import java.util.List;

public abstract class Channel {
    /**
     * Written by init and overwritten by setActivity; null until one of them runs.
     */
    protected Context mContext;

    /**
     * Null until onLoginResponse stores a user.
     */
    protected UserInfo mUserInfo;

    /**
     * Only stored here; subclasses decide when to invoke it.
     */
    protected LogoutListener mLogoutListener;

    /**
     * 登录用户的年龄信息
     * <p>
     * [非必接]
     * 未初始化默认为-1
     */
    protected int mAge = -1;

    /**
     * 初始化接口
     * [必接]
     */
    public void init(Context context, InitListener listener) {
        // Subclasses that override init should call super, or mContext stays null until
        // setActivity.
        mContext = context;
    }


    /**
     * 调用登录接口
     * [必接]
     * 调用渠道的登录方式
     */
    public abstract void login(CallBackListener<LoginInfo> callBackListener);

    /**
     * 登录返回参数处理接口
     * [必接]
     * 保存登录后返回的用户信息
     */
    public void onLoginResponse(UserInfo userInfo) {
        // Replaces any previously stored user; the base class does nothing else with it.
        mUserInfo = userInfo;
    }


    /**
     * 注销登录接口
     * [必接]
     */
    public abstract void logout();

    /**
     * 调用退出游戏接口
     * [必接]
     * 通知渠道退出游戏
     */
    public abstract void exit(Context context, ExitListener listener);


    /**
     * 调用支付接口
     * [必接]
     * 通知渠道开始支付
     */
    public abstract void pay(Order order, PayListener listener);

    /**
     * 提交角色信息接口
     * [非必接]
     */
    public void uploadRoleInfo(int actionType, Role role) {

    }


    //-------------------------------------隐私政策相关-----------------------------------------
    /**
     * 展示隐私政策接口
     * 默认展示SDK自己的隐私政策弹窗
     */
    public void showPrivacy() {
        // Shows the SDK's own agreement flow with the flag set to true; the agree callback is
        // empty, so accepting triggers nothing further here.
        AgreementAction.getInstance().dealAgreement(mContext, new AgreementListener() {
            @Override
            public void agree() {
            }
        }, true);
    }

    /**
     * 展示隐私政策接口
     * [非必接]
     * 默认直接回调空字符串
     */
    public void showPrivacy(Context context, CallBackListener<String> callBackListener) {
        // Replies at once on the caller's thread with an empty string; a null listener would
        // throw.
        callBackListener.onSuccess("");
    }

    public int getAge() {
        // Returns -1 unless a subclass assigns mAge.
        return mAge;
    }


    /**
     * The default never invokes the callback, so callers waiting on it get no reply.
     */
    public void obtainOwnedPurchases(CallBackListener<List<String>> callBackListener) {

    }


    //---------------------activity生命周期相关接口---------------------

    /**
     * [必接]
     * {@link com.velvonex.core.activity.JHSdkActivity#onCreate(Bundle)}
     */
    public void onCreate(Context context) {
    }

    /**
     * [非必接]
     * {@link com.velvonex.core.activity.JHSdkActivity#onStart()}
     */
    public void onStart(Context context) {
    }

    /**
     * [非必接]
     * {@link com.velvonex.core.activity.JHSdkActivity#onRestart()}
     */
    public void onRestart(Context context) {
    }

    /**
     * [非必接]
     * {@link com.velvonex.core.activity.JHSdkActivity#onResume()}
     */
    public void onResume(Context context) {
    }

    /**
     * [非必接]
     * {@link com.velvonex.core.activity.JHSdkActivity#onPause()}
     */
    public void onPause(Context context) {
    }

    /**
     * [非必接]
     * {@link com.velvonex.core.activity.JHSdkActivity#onStop()}
     */
    public void onStop(Context context) {
    }

    /**
     * [必接]
     * {@link com.velvonex.core.activity.JHSdkActivity#onDestroy()}
     */
    public void onDestroy(Context context) {

    }

    /**
     * [非必接]
     * {@link com.velvonex.core.activity.JHSdkActivity#onNewIntent(Intent)}
     */
    public void onNewIntent(Context context, Intent data) {
    }

    /**
     * [非必接]
     * {@link com.velvonex.core.activity.JHSdkActivity#onActivityResult(int, int, Intent)}
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    /**
     * [非必接]
     */
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * [非必接]
     * {@link com.velvonex.core.activity.JHSdkActivity#onConfigurationChanged(Configuration)}
     */
    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    /**
     * [非必接]
     * {@link com.velvonex.core.activity.JHSdkActivity#onWindowFocusChanged(boolean)}
     */
    public void onWindowFocusChanged(Context context, boolean hasFocus) {
    }

    /**
     * [非必接]
     * {@link com.velvonex.core.activity.JHSdkActivity#onSaveInstanceState(Bundle)}
     */
    public void onSaveInstanceState(Context context, Bundle outState) {
    }

    /**
     * 打开渠道论坛页面
     */
    public void openForumPage() {
    }

    /*----------广告相关----------*/

    public void initAd(Activity context, JhAdInitListener adInitListener) {

    }

    /**
     * The default never calls the listener, so no reward result is reported.
     */
    public void showRewardVideoAd(Activity activity, String adVideoPosId, JhRewardVideoAdListener listener) {
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        // Only stores the listener; any later call replaces it.
        mLogoutListener = logoutListener;
    }

    public void setActivity(Activity activity) {
        Log.d(getClass().getSimpleName() + " setActivity");
        // Replaces the context from init with this activity, so later calls such as showPrivacy
        // use it.
        mContext = activity;
    }
}
