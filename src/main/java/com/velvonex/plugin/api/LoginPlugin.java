/*
 * Exposes the login plugin to the game as one eagerly created instance that forwards its calls to
 * AccountAction. init must run before login, logout, setLogoutListener, onLoginResponse or
 * reportRoleInfo, because it fetches AccountAction and hands it the context. The lifecycle
 * forwards check for null instead and do nothing before that. Several lifecycle hooks, and exit
 * apart from its log line, are empty.
 */
package com.velvonex.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velvonex.base.bean.Role;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventConstants;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.plugin.callback.InitListener;
import com.velvonex.plugin.callback.LoginListener;
import com.velvonex.plugin.callback.LogoutListener;

public class LoginPlugin {

    private Context mContext;

    private AccountAction mAccountAction;

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final LoginPlugin mLoginPlugin = new LoginPlugin();

    private LoginPlugin() {

    }

    private void initAction(Context context) {
        mAccountAction = AccountAction.getInstance();
        mAccountAction.setGameContext(context);
    }


    public void onCreate(Context context) {
    }

    /**
     * Init success is reported from the callback of the one-key login setup, whatever result that
     * callback carries.
     */
    public void init(Context context, final InitListener initListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mContext = context;
        initAction(context);
        OneKeyLoginAction.getInstance().initShanYan(new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcInitResult(EventConstants.SUCCEED, ""));
                initListener.initSuccess();
            }
        });
    }

    /**
     * Throws a NullPointerException if neither init nor setActivity has run, since mAccountAction
     * is still null.
     */
    public void login(LoginListener loginListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mAccountAction.login(mContext, loginListener);
    }

    public void logout(LogoutListener logoutListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mAccountAction.logout(mContext, logoutListener);
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mAccountAction.setLogoutListener(logoutListener);
    }

    /**
     * Must follow a successful login so that AccountAction has a login user to merge with the
     * stored record.
     */
    public void onLoginResponse(String userId, String accessToken) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mAccountAction.onLoginResponse(userId, accessToken);
    }

    public void reportRoleInfo(int action, Role role) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // 统一上报接口
        mAccountAction.reportRoleInfo(action, role);
    }

    public void onResume(Context context) {
        if (mAccountAction != null) {
            mAccountAction.onResume();
        }
    }

    public void onStart(Context context) {

    }

    public void onRestart(Context context) {

    }

    public void onPause(Context context) {

    }

    public void onStop(Context context) {

    }

    public void onDestroy(Context context) {

    }

    public void onNewIntent(Context context) {

    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (mAccountAction != null) {
            mAccountAction.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Forwarded only for logging; AccountAction does nothing else with the result.
     */
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (mAccountAction != null) {
            mAccountAction.onOneKeyRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Context context) {
        if (mAccountAction != null) {
            mAccountAction.onConfigurationChanged(context);
        }
    }

    public void exit() {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

    }


    /**
     * Replaces the context in both this plugin and AccountAction, so pages and dialogs open on the
     * new activity. Before init it also takes the AccountAction.
     */
    public void setActivity(Activity activity) {
        mContext = activity;
        initAction(activity);
    }

    public static LoginPlugin getInstance() {
        return mLoginPlugin;
    }
}
