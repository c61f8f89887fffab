/*
 * Connects the Channel base class to the LoginPlugin and PayPlugin singletons. Each entry point
 * logs, forwards the request to a plugin, and turns plugin callbacks back into the listener the
 * caller passed or into the inherited mLogoutListener. Login results reach the caller through a
 * stored callback field, and the later login reply is handed back to LoginPlugin in
 * onLoginResponse. Payment will not start until the inherited mUserInfo is non-null. Lifecycle,
 * permission and activity-result events go to the superclass first and then to LoginPlugin, while
 * PayPlugin is told only about resume.
 */
package com.velvonex.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.Log;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.base.widget.dialog.ExitDialog;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.parse.channel.Channel;
import com.velvonex.plugin.api.LoginPlugin;
import com.velvonex.plugin.callback.LoginListener;
import com.velvonex.plugin.callback.LogoutListener;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.callback.OrderListener;

public class VelvoNexSDK extends Channel {

    /**
     * Holds the callback from the most recent login call. The plugin's result handlers read this
     * field only when a result arrives, so if login is called twice before the first answers, both
     * results go to the newer callback.
     */
    private CallBackListener<LoginInfo> mLoginInfoCallBackListener;

    @Override
    public void init(Context context, InitListener initListener) {
        super.init(context, initListener);
        Log.d(VelvoNexSDK.this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // initListener is completed only from these plugin callbacks, and on failure the plugin's
        // code and msg are passed through unchanged.
        LoginPlugin.getInstance().init(context, new com.velvonex.plugin.callback.InitListener() {
            @Override
            public void initSuccess() {
                Log.d(this + " initSuccess");
                initListener.initSuccess();
            }

            @Override
            public void initFail(int code, String msg) {
                Log.d(this + " initFail , code:" + code + ", msg:" + msg);
                initListener.initFail(code, msg);
            }
        });
        // A standing logout listener, so logouts that start inside the plugin also reach
        // mLogoutListener. A failure on this path is only logged and is not forwarded.
        LoginPlugin.getInstance().setLogoutListener(new LogoutListener() {

            @Override
            public void onLogoutSuccess() {
                Log.d(this + " setLogoutListener onLogoutSuccess");
                mLogoutListener.onLogoutSuccess();
            }

            @Override
            public void onLogoutFail() {
                Log.d(this + " setLogoutListener onLogoutFail");
            }
        });
    }

    @Override
    public void login(CallBackListener<LoginInfo> callBackListener) {
        Log.d(VelvoNexSDK.this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        VelvoNexSDK.this.mLoginInfoCallBackListener = callBackListener;
        LoginPlugin.getInstance().login(new LoginListener() {
            @Override
            public void onLoginSuccess(String authorizeCode) {
                Log.s("velvonex onLoginSuccess, authorizeCode is " + authorizeCode);
                // The plugin's authorize code is the only field set on the LoginInfo handed to the
                // caller.
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setAuthorizeCode(authorizeCode);
                VelvoNexSDK.this.mLoginInfoCallBackListener.onSuccess(loginInfo);
            }

            @Override
            public void onLoginFail(int code, String msg) {
                Log.d(this + " onLoginFail , code:" + code + ", msg:" + msg);
                VelvoNexSDK.this.mLoginInfoCallBackListener.onFailure(code, msg);
            }

            @Override
            public void onRegisterSuccess() {
                Log.d(this + " onRegisterSuccess");
                // Registration outcomes go to PluginManager with mContext, not to the login
                // callback. setActivity replaces mContext with the current activity.
                PluginManager.getInstance().onRegister(mContext, true);
            }

            @Override
            public void onRegisterFail() {
                Log.d(this + " onRegisterFail");
                PluginManager.getInstance().onRegister(mContext, false);
            }
        });
    }

    @Override
    public void logout() {
        Log.d(VelvoNexSDK.this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Unlike the standing listener set in init, this listener forwards both outcomes of an
        // explicit logout to mLogoutListener.
        LoginPlugin.getInstance().logout(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                Log.d(this + " onLogoutSuccess");
                mLogoutListener.onLogoutSuccess();
            }

            @Override
            public void onLogoutFail() {
                Log.d(this + " onLogoutFail");
                mLogoutListener.onLogoutFail();
            }
        });
    }

    @Override
    public void onLoginResponse(final UserInfo userInfo) {
        super.onLoginResponse(userInfo);
        Log.d(VelvoNexSDK.this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // LoginPlugin is told of the login only when the user id is non-empty; with an empty id,
        // only super.onLoginResponse runs. getUserId() is dereferenced directly, so it must not be
        // null here.
        if (!userInfo.getUserId().isEmpty()) {
            LoginPlugin.getInstance().onLoginResponse(userInfo.getUserId(), userInfo.getAccessToken());
        }
    }

    @Override
    public void pay(Order order, PayListener payListener) {
        Log.d(VelvoNexSDK.this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Without mUserInfo the payment is refused at once through payFail, and PayPlugin is never
        // called.
        if (mUserInfo == null) {
            Log.e("二验异常");
            payListener.payFail();
            return;
        }
        // Only onPay is handled, and its order id goes to paySuccess unchanged.
        PayPlugin.getInstance().pay(mContext, mUserInfo, order, new OrderListener() {
            @Override
            public void onPay(String velvonexOrderId) {
                Log.s(this + " onPaySuccess , velvonexOrderId:" + velvonexOrderId);
                payListener.paySuccess(velvonexOrderId);
            }
        });
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        LoginPlugin.getInstance().onResume(context);
        // PayPlugin receives only this resume event, and no context is passed to it.
        PayPlugin.getInstance().onResume();
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
        LoginPlugin.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }

    /**
     * Ends the plugin session and then shows the shared exit dialog, whose answer goes to
     * exitListener.
     */
    @Override
    public void exit(Context context, final ExitListener exitListener) {
        Log.d(VelvoNexSDK.this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The plugin exit runs before the dialog is shown, so it has already happened even if the
        // user then cancels.
        LoginPlugin.getInstance().exit();
        DialogUtils.getInstance().showExitDialog(context, new ExitDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                exitListener.exitSuccess();
            }

            @Override
            public void onCancel() {
                exitListener.exitCancel();
            }
        });
    }

    @Override
    public void uploadRoleInfo(int actionType, Role role) {
        Log.d(VelvoNexSDK.this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        LoginPlugin.getInstance().reportRoleInfo(actionType, role);
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        LoginPlugin.getInstance().onCreate(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        LoginPlugin.getInstance().onPause(context);
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        LoginPlugin.getInstance().onStop(context);
    }

    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
        LoginPlugin.getInstance().onRestart(context);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        LoginPlugin.getInstance().onDestroy(context);
    }

    @Override
    public void onStart(Context context) {
        super.onStart(context);
        LoginPlugin.getInstance().onStart(context);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
        // Only the context reaches LoginPlugin, and the new intent is not passed on.
        LoginPlugin.getInstance().onNewIntent(context);
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        LoginPlugin.getInstance().onRequestPermissionsResult( context,requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        super.onConfigurationChanged(context, newConfig);
        // As with onNewIntent, only the context is forwarded and newConfig stays here.
        LoginPlugin.getInstance().onConfigurationChanged( context);

    }

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        // After super.setActivity, mContext is overwritten with the activity, so pay and
        // registration reporting use the activity as their context.
        this.mContext = activity;
        LoginPlugin.getInstance().setActivity(activity);
    }
}
