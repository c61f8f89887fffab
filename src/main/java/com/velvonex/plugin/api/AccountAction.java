/*
 * Runs the plugin's login and logout flow from one shared instance. login chooses between silent
 * re-login of the latest stored user, one-key login, a simple-login quick account, or one of the
 * login pages. Results from autoLogin, smallGameLogin and any caller of the public handlerResult
 * are sorted there into success, generic failure or password error. Success stores the user,
 * clears both persisted failure counters and notifies the LoginListener; onLoginResponse must
 * follow it, merging that user into the stored record, registering with JsImplManager and showing
 * the float UI. logout undoes this state, and setGameContext must run before anything opens a page
 * or dialog.
 */
package com.velvonex.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.callback.StatusCode;
import com.velvonex.base.callback.UserActionListener;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.event.GlobalEventManager;
import com.velvonex.base.event.LoginEvent;
import com.velvonex.base.exception.VelvonexRuntimeException;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventConstants;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.ActionBus;
import com.velvonex.base.utils.ChannelConfigUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.StateManager;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.webview.JsImplManager;
import com.velvonex.base.widget.poplayer.PopLayerManager;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.base.widget.poplayer.RequestPopLayerHelper;
import com.velvonex.plugin.callback.LoginListener;
import com.velvonex.plugin.callback.LogoutListener;
import com.velvonex.plugin.floatmenu.FloatViewManager;
import com.velvonex.plugin.login.ui.AccountInfoErrorTipActivity;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AutoLoginTipDialog;
import com.velvonex.plugin.login.ui.LoginFailTipActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.plugin.redenvelopefloat.RedEnvelopeFloatIconManager;
import com.velvonex.plugin.redenvelopefloat.dialog.CreateRoleDialog;

public class AccountAction implements UserActionListener {
    /**
     * Every page, dialog and float view is opened from this context; startActivity and
     * showAutoLoginTip cast it to Activity.
     */
    private Context mGameContext;

    /**
     * Created lazily by getInstance on its first call.
     */
    private static AccountAction instance;

    /**
     * Stored record rebuilt in onLoginResponse from the latest saved user plus the ids the game
     * passes in.
     */
    private User mCurrentUser;

    /**
     * User from the last successful login result; onLoginResponse copies its authorize code,
     * password, register flag and type.
     */
    private User mLoginUser;

    private LoginListener mLoginListener;

    private LogoutListener mLogoutListener;

    /**
     * Refreshed from MetaInfo.openSimpleLogin() on each login call; it routes results to
     * smallHandlerResult and keeps logout from setting the switch-account flags.
     */
    private boolean isSmallGame = false; // 是否是快游戏零登录


    /**
     * All callers share this one instance, and with it the stored listeners and context.
     */
    public static AccountAction getInstance() {
        if (instance == null) {
            instance = new AccountAction();
        }
        return instance;
    }

    /**
     * The listener is required because it is kept and used for every later result, including those
     * arriving in network callbacks.
     */
    void login(Context context, LoginListener loginListener) {
        if (loginListener == null) {
            throw new VelvonexRuntimeException("LoginListener不能为空");
        }
        // In red envelope mode the red envelope icon and the role from an earlier session are torn
        // down before a new login starts.
        if (checkRedEnvelope()) {
            RedEnvelopeFloatIconManager.getInstance().destroy();
            RoleManager.getInstance().setRole(null);
        }
        mLoginListener = loginListener;
        // Set true by logout and by a failed auto-login; while it is set the stored user is not
        // logged in silently.
        boolean switchAccount = SharedPreferencesHelper.getBoolean("IS_SWITCH_ACCOUNT", false);
        // Null on first launch, which selects the first-run branch below.
        User user = UserDao.getInstance().getLatestLoginUser(0);
        loginActiveEvent();

        // Simple-login mode opens no pages: a stored user is auto-logged in, otherwise the server
        // is asked for a quick account.
        isSmallGame = MetaInfo.openSimpleLogin();
        if (isSmallGame) {
            if (user == null) {
                smallGameLogin();
            } else {
                autoLogin(user);
            }
            return;
        }

        if (user == null) {
            // 第一次启动游戏，没有记录登录用户信息
            boolean isShowOneKeyLogin = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).isShowOneKeyLogin();
            // One-key login needs both the server switch and the stored HAS_PHONE_INFO flag;
            // without either the index page opens.
            if (isShowOneKeyLogin && SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO")) {
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginChoose(1, 2, 6));
                OneKeyLoginAction.getInstance().openLoginAuth(context);
            } else {
                startActivity(new Bundle(), LoginIndexActivity.class);
            }
        } else {
            // 有缓存用户
            // Without a pending switch-account request, the cached user is logged in silently. The
            // exception is when IS_USE_XC_LOGIN is set and the user has no authorize code; then
            // only the account login page can be shown.
            if (!switchAccount) {
                if (SharedPreferencesHelper.getBoolean("IS_USE_XC_LOGIN")) {
                    if (user.getAuthorizeCode() == null) {
                        // 有缓存用户，但是缓存用户没有授权码
                        // 进入到游戏账户登录页面
                        startActivity(new Bundle(), AccountLoginActivity.class);
                    } else {
                        // 有缓存用户，但不是切换账号，自动登录此用户
                        autoLogin(user);
                    }
                } else {
                    // 有缓存用户，但不是切换账号，自动登录此用户
                    autoLogin(user);
                }
            } else {
                // The flag is consumed here, so the following login call goes back to silent
                // auto-login.
                SharedPreferencesHelper.save("IS_SWITCH_ACCOUNT", false);
                // Defaults to true, so without a stored value the account page opens whatever the
                // user's type, for example for a phone user.
                boolean isNewAccountLogin = SharedPreferencesHelper.getBoolean("IS_ACCOUNT_LOGIN_PAGE", true);
                if (user.getUserType() == User.UserType.ACCOUNT || isNewAccountLogin) {
                    startActivity(new Bundle(), AccountLoginActivity.class);
                } else if (user.getUserType() == User.UserType.ONE_KEY_PHONE
                        && SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).isShowOneKeyLogin()
                        && SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO")) {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginChoose(2, 2, 6));
                    OneKeyLoginAction.getInstance().openLoginAuth(context);
                } else {
                    // Reached by any other user, for example a one-key user whose one-key login is
                    // switched off or who has no phone info stored.
                    startActivity(new Bundle(), PhoneLoginActivity.class);
                }
            }
        }
    }

    /**
     * Exchanges the stored authorize code for a fresh one; IS_AUTO_LOGIN is set before the request
     * and is cleared again by logout outside simple-login mode.
     */
    private void autoLogin(final User user) {
        SharedPreferencesHelper.save("IS_AUTO_LOGIN", true);
        HttpHelperUtils.autoLogin(user.getAuthorizeCode(), new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> result) {
                int errorCode = result.getStatusCode();
                if (errorCode == StatusCode.AUTO_LOGIN_SUCCESS) {
                    // 免登录成功
                    user.setAuthorizeCode(result.getData().getAuthorizeCode());
                    user.setRegister(result.getData().isRegister());
                    handlerResult(errorCode, user);
                } else {
                    // 免登录失败
                    // In simple-login mode login would auto-login this user again; the failure is
                    // told once instead.
                    if (!isSmallGame) {
                        // Setting the flag first makes this login call open a page instead of
                        // starting another auto-login.
                        SharedPreferencesHelper.save("IS_SWITCH_ACCOUNT", true);
                        AccountAction.this.login(mGameContext, mLoginListener);
                    }
                    // The failure is still passed on with an empty User, so the fail counter or,
                    // in simple-login mode, onLoginFail is reached.
                    handlerResult(errorCode, new User());
                }
            }
        });
    }

    /**
     * Asks the server for a new quick account and hands the returned code and user straight to
     * handlerResult.
     */
    private void smallGameLogin() {
        HttpHelperUtils.quickAccount(new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> result) {
                int errorCode = result.getStatusCode();
                User user = result.getData();
                handlerResult(errorCode, user);
            }
        });
    }

    /**
     * Outside simple-login mode register callbacks fire first, then the code is sorted; codes in
     * none of the lists are ignored. Example: PHONE_REGISTER_SUCCESS calls onRegisterSuccess and
     * then loginSuccess.
     */
    public void handlerResult(int errorCode, User user) {
        if (isSmallGame){
            smallHandlerResult(errorCode, user);
            return;
        }
        onRegister(errorCode);
        if (errorCode == StatusCode.QUICK_REGISTER_SUCCESS || errorCode == StatusCode.ACCOUNT_REGISTER_SUCCESS
                || errorCode == StatusCode.ACCOUNT_LOGIN_SUCCESS || errorCode == StatusCode.PHONE_REGISTER_SUCCESS
                || errorCode == StatusCode.PHONE_LOGIN_SUCCESS || errorCode == StatusCode.ONEKEY_REGISTER_SUCCESS
                || errorCode == StatusCode.ONEKEY_LOGIN_SUCCESS || errorCode == StatusCode.AUTO_LOGIN_SUCCESS
                || errorCode == StatusCode.WECHAT_LOGIN_SUCCESS || errorCode == StatusCode.WECHAT_REGISTER_SUCCESS) {
            loginSuccess(user);
        } else if (errorCode == StatusCode.WECHAT_LOGIN_FAIL || errorCode == StatusCode.QUICK_REGISTER_FAIL
                || errorCode == StatusCode.ACCOUNT_REGISTER_FAIL || errorCode == StatusCode.ACCOUNT_LOGIN_FAIL
                || errorCode == StatusCode.PHONE_REGISTER_FAIL || errorCode == StatusCode.PHONE_LOGIN_FAIL
                || errorCode == StatusCode.ONEKEY_REGISTER_FAIL || errorCode == StatusCode.ONEKEY_LOGIN_FAIL
                || errorCode == StatusCode.AUTO_LOGIN_FAIL) {
            whetherShowLoginFailTip();
        } else if (errorCode == StatusCode.PASSWORD_ERROR_FAIL) {
            whetherShowPasswordErrorTip();
        }
    }

    /**
     * Only a quick registration or an auto-login counts as success here; every other code, even
     * another login success, reaches onLoginFail.
     */
    private void smallHandlerResult(int errorCode, User user){
        if (errorCode == StatusCode.QUICK_REGISTER_SUCCESS  || errorCode == StatusCode.AUTO_LOGIN_SUCCESS ) {
            loginSuccess(user);
        }else{
            mLoginListener.onLoginFail(errorCode,"登录失败");
        }
    }

    /**
     * WECHAT_REGISTER_FAIL is not in the failure list, so it triggers no register callback; a
     * missing listener is skipped here.
     */
    private void onRegister(int errorCode) {
        if (errorCode == StatusCode.QUICK_REGISTER_SUCCESS || errorCode == StatusCode.ACCOUNT_REGISTER_SUCCESS
                || errorCode == StatusCode.PHONE_REGISTER_SUCCESS || errorCode == StatusCode.ONEKEY_REGISTER_SUCCESS
                || errorCode == StatusCode.WECHAT_REGISTER_SUCCESS) {
            if (mLoginListener != null) {
                mLoginListener.onRegisterSuccess();
            }
        } else if (errorCode == StatusCode.QUICK_REGISTER_FAIL || errorCode == StatusCode.ACCOUNT_REGISTER_FAIL
                || errorCode == StatusCode.PHONE_REGISTER_FAIL || errorCode == StatusCode.ONEKEY_REGISTER_FAIL) {
            if (mLoginListener != null) {
                mLoginListener.onRegisterFail();
            }
        }
    }

    private void loginSuccess(User user) {
        // Kept so that onLoginResponse can copy its credentials into the stored record.
        mLoginUser = user;
        StateManager.getInstance().setLogoutState(false);

        if (!isSmallGame){
            showAutoLoginTip(user);
        }
        // Both counters reset, so a later failure starts counting from one again.
        SharedPreferencesHelper.save("LOGIN_FAIL_COUNT", 0);
        SharedPreferencesHelper.save("ACCOUNT_INFO_ERROR_FAIL_COUNT", 0);
        // The listener receives only the authorize code, not the whole user.
        mLoginListener.onLoginSuccess(user.getAuthorizeCode());
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcAgentLoginResult(EventConstants.SUCCEED));
        GlobalEventManager.getInstance().post(new LoginEvent(true));
    }

    /**
     * Skipped when no context is set or the activity is finishing or destroyed; any exception
     * while building the dialog is only printed.
     */
    private void showAutoLoginTip(final User user) {
        try {
            if (getGameContext() == null) {
                return;
            }
            if (!((Activity) getGameContext()).isFinishing() && !((Activity) getGameContext()).isDestroyed()) {
                new AutoLoginTipDialog(getGameContext(), user, new AutoLoginTipDialog.OnSwitchAccountListener() {
                    @Override
                    public void onSwitchAccount() {
                        // Choosing to switch account runs logout, which sets IS_SWITCH_ACCOUNT so
                        // the next login shows a page.
                        AccountAction.this.logout(mGameContext, mLogoutListener);
                    }
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts generic failures. On the third one, the counter resets and a tip page opens unless
     * MetaInfo.isAlvoVel() is true. Each call also resets the password-error counter, so the two
     * counters never accumulate together.
     */
    private void whetherShowLoginFailTip() {
        int loginFailCount = SharedPreferencesHelper.getInt("LOGIN_FAIL_COUNT", 0);
        loginFailCount++;
        Log.d("AccountAction whetherShowLoginFailTip, loginFailCount is " + loginFailCount);
        SharedPreferencesHelper.save("ACCOUNT_INFO_ERROR_FAIL_COUNT", 0);
        // Example: two stored failures plus this one make 3, so the counter returns to 0 and a
        // fourth failure starts again at 1.
        if (loginFailCount == 3) {
            SharedPreferencesHelper.save("LOGIN_FAIL_COUNT", 0);
            // 登录失败3次，需要跳转到客服界面
            if (!MetaInfo.isAlvoVel()) {
                startActivity(new Bundle(), LoginFailTipActivity.class);
            }
        } else {
            SharedPreferencesHelper.save("LOGIN_FAIL_COUNT", loginFailCount);
        }
    }

    /**
     * Counts password errors the same way: each call resets the generic counter, and the third
     * consecutive error resets this one and opens AccountInfoErrorTipActivity unless
     * MetaInfo.isAlvoVel() is true.
     */
    private void whetherShowPasswordErrorTip() {
        int accountInfoErrorFailCount = SharedPreferencesHelper.getInt("ACCOUNT_INFO_ERROR_FAIL_COUNT", 0);
        accountInfoErrorFailCount++;
        SharedPreferencesHelper.save("LOGIN_FAIL_COUNT", 0);
        if (accountInfoErrorFailCount == 3) {
            SharedPreferencesHelper.save("ACCOUNT_INFO_ERROR_FAIL_COUNT", 0);
            // 账号密码错误3次，需要跳转到客服界面
            if (!MetaInfo.isAlvoVel()) {
                startActivity(new Bundle(), AccountInfoErrorTipActivity.class);
            }
        } else {
            SharedPreferencesHelper.save("ACCOUNT_INFO_ERROR_FAIL_COUNT", accountInfoErrorFailCount);
        }
    }

    /**
     * 打开插件界面，只供插件内部使用
     *
     * @param bundle
     */
    private void startActivity(Bundle bundle, Class clazz) {
        Intent intent = new Intent();
        // The bundle travels under the key action_params; every caller here passes an empty one.
        intent.putExtra("action_params", bundle);
        intent.setClass(getGameContext(), clazz);
        // The overridePendingTransition(0, 0) call after this removes the switch animation and
        // needs the context to be an Activity.
        getGameContext().startActivity(intent);
        ((Activity) getGameContext()).overridePendingTransition(0, 0);
    }

    /**
     * Skipped in red envelope mode, where onLoginResponse sets up the red envelope icon instead of
     * the float menu.
     */
    private void showFloat() {
        if (checkRedEnvelope()) {
            return;
        }
        // A logout from the float menu is forwarded only when the game has set a listener through
        // setLogoutListener.
        FloatViewManager.getInstance(mGameContext).setFloatMenuListener(new FloatViewManager.FloatMenuListener() {
            @Override
            public void onLogoutSuccess() {
                Log.d("logout by float manager");
                if (mLogoutListener != null) {
                    logout(mGameContext, mLogoutListener);
                }
            }
        });
        FloatViewManager.getInstance(mGameContext).showFloat();
    }

    /**
     * Red envelope mode means the stored UrlInfo has a non-empty red envelope URL; this single
     * check decides between the two float UIs throughout.
     */
    private boolean checkRedEnvelope() {
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        return urlInfo != null && !TextUtils.isEmpty(urlInfo.getRedEnvelopeUrl());
    }

    /**
     * Entering a server shows the float menu; every action is also passed on to the red envelope
     * dialog check.
     */
    void reportRoleInfo(int action, Role role) {
        if (action == StatusCode.ENTER_SERVER) {
            showFloat();
        }
        showRedEnvelopeCreateRoleDialog(action, role);

    }

    /**
     * Only in red envelope mode: status 1 shows the create-role dialog and saves a flag keyed by
     * red_packet_point plus the role id; the red point is refreshed whatever the status.
     */
    private void showRedEnvelopeCreateRoleDialog(final int action, final Role role) {
        if (checkRedEnvelope()) {
            HttpHelperUtils.getRedEnvelopeCreateRole(action, role, new HttpCallBack<String>() {
                @Override
                public void onFinished(ResponseResult<String> result) {
                    if (result.getStatusCode() == 1) {
                        CreateRoleDialog dialog = new CreateRoleDialog(mGameContext, result.getData());
                        dialog.show();
                        SharedPreferencesHelper.save("red_packet_point" + role.getRoleId(), true);
                    }

                    RedEnvelopeFloatIconManager.getInstance().refreshRedPoint();
                }
            });

        }
    }

    /**
     * Outside simple-login mode these flags make the next login open a page rather than auto-login
     * the same user.
     */
    void logout(Context context, LogoutListener logoutListener) {
        if (!isSmallGame) {
            SharedPreferencesHelper.save("IS_SWITCH_ACCOUNT", true);
            SharedPreferencesHelper.save("IS_AUTO_LOGIN", false);
        }
        // Undoes the subscribe made in onLoginResponse.
        JsImplManager.getInstance().unSubscribe(this);
        if (checkRedEnvelope()) {
            RedEnvelopeFloatIconManager.getInstance().destroy();
            RoleManager.getInstance().setRole(null);
        } else {
            FloatViewManager.getInstance(context).destroy();
        }

        StateManager.getInstance().setLogoutState(true);
        StateManager.getInstance().setLoginState(false);

        // Pending pop layers are interrupted before the listener hears of the logout.
        PopLayerManager.getInstance(context).interrupt();
        // Uses the listener passed in, not the one stored by setLogoutListener, so it must not be
        // null.
        logoutListener.onLogoutSuccess();
    }

    /**
     * Must follow a successful login: it needs both mLoginUser from loginSuccess and a stored
     * latest user.
     */
    void onLoginResponse(String userId, String accessToken) {
        // From now on loginActiveEvent reports a repeat visit to the login screen.
        SharedPreferencesHelper.save("NO_FIRST_LOGIN", true);
        mCurrentUser = UserDao.getInstance().getLatestLoginUser(0);
        mCurrentUser.setUserId(userId);
        mCurrentUser.setAccessToken(accessToken);
        // Credentials and type come from the login result, while the user id and access token come
        // from the game.
        mCurrentUser.setAuthorizeCode(mLoginUser.getAuthorizeCode());
        mCurrentUser.setPassword(mLoginUser.getPassword());
        mCurrentUser.setRegister(mLoginUser.isRegister());
        mCurrentUser.setUserType(mLoginUser.getUserType());

        UserDao.getInstance().updateUser(mCurrentUser);
        clearTempAccount();

        JsImplManager.getInstance().subscribe(this);
        StateManager.getInstance().setLoginState(true);
        if (checkRedEnvelope()) {
            RedEnvelopeFloatIconManager.getInstance().init((Activity) mGameContext);
            RedEnvelopeFloatIconManager.getInstance().setRedEnvelopeFloatListener(new RedEnvelopeFloatIconManager.RedEnvelopeFloatListener() {
                @Override
                public void onLogoutSuccess() {
                    Log.d("logout by float manager");
                    if (mLogoutListener != null) {
                        logout(mGameContext, mLogoutListener);
                    }
                }
            });
            RedEnvelopeFloatIconManager.getInstance().showFloat();
        }
        // Registers a callback under ACTION_POPUP that requests the after-login pop layer when
        // that action fires.
        ActionBus.getInstance().add("ACTION_POPUP", new ActionBus.OnActionCallBack() {
            @Override
            public void onEvent() {
                new RequestPopLayerHelper().request(mGameContext, PopLayerType.LOGIN_AFTER, "");
            }
        });
    }

    /**
     * Outside the channel ChannelConfigUtil.isXingchenChannel() reports, calls deleteUserWithoutId
     * with the current user's name.
     */
    private void clearTempAccount() {
        if (ChannelConfigUtil.isXingchenChannel()) {
            return;
        }
        String oldUserName = mCurrentUser.getUserName();
        UserDao.getInstance().deleteUserWithoutId(oldUserName);
    }

    /**
     * Passes resume on to the float menu for the current game context.
     */
    public void onResume() {
        FloatViewManager.getInstance(mGameContext).onResume();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FloatViewManager.getInstance(mGameContext).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routed to whichever float UI checkRedEnvelope selects.
     */
    public void onConfigurationChanged(Context context) {
        if (checkRedEnvelope()) {
            RedEnvelopeFloatIconManager.getInstance().onConfigurationChanged();
        } else {
            FloatViewManager.getInstance(mGameContext).onConfigurationChanged(context);
        }
    }


    /**
     * Only logs; permission results are not acted on here.
     */
    public void onOneKeyRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(this + ":onRequestPermissionsResult");
    }

    /**
     * Sends xcShowLogin(1) until onLoginResponse sets NO_FIRST_LOGIN, then xcShowLogin(2),
     * followed by the signature event each time.
     */
    private void loginActiveEvent() {
        if (!SharedPreferencesHelper.getBoolean("NO_FIRST_LOGIN")) {
            //  第一次进入登录界面
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcShowLogin(1));
        } else {
            //  第二次进入登录界面
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcShowLogin(2));
        }
        EventTrackingUtil.getInstance().onXcSignatureMd5();
    }

    public Context getGameContext() {
        return mGameContext;
    }

    /**
     * Set by LoginPlugin on init and on setActivity.
     */
    void setGameContext(Context gameContext) {
        this.mGameContext = gameContext;
    }

    /**
     * Kept for logouts started from the float menu and the red envelope icon; logout itself takes
     * the listener it is given.
     */
    void setLogoutListener(LogoutListener logoutListener) {
        this.mLogoutListener = logoutListener;
    }

    /**
     * Ignored unless the game context is an Activity; the coupon view is shown by posting to the
     * UI thread.
     */
    @Override
    public void openCoupon() {
        if (!(mGameContext instanceof Activity)) {
            return;
        }
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatViewManager.getInstance(mGameContext).showCoupon();
            }
        });
    }
}
