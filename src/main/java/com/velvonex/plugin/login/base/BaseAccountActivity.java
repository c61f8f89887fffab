/*
 * Shared base for the login and registration screens. It moves between those screens and runs the
 * account, quick-register and WeChat login requests. It reports outcomes to the AccountAction
 * inherited from BaseActivity through handlerResult. Each request shows the loading dialog and
 * hides it when its callback returns, then passes on a status code and a User, using an empty User
 * on failure; most success paths also close the screen. WeChat results arrive as global events, so
 * a subclass calls registerWechatLoginEvent to receive them, and onDestroy removes that listener
 * again.
 */
package com.velvonex.plugin.login.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.callback.StatusCode;
import com.velvonex.base.event.GlobalEventManager;
import com.velvonex.base.event.WechatLoginEvent;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventConstants;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.plugin.api.AccountAction;
import com.velvonex.plugin.api.OneKeyLoginAction;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AccountRegisterActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.plugin.login.ui.ProtocolActivity;
import com.velvonex.plugin.login.ui.QuickAccountActivity;
import com.velvonex.plugin.utils.Screenshot;

public abstract class BaseAccountActivity extends BaseActivity {

    /**
     * 微信最后一个code，避免passport重复获取用户信息
     */
    private String lastWechatCode;
    /**
     * 微信登录回调
     */
    private GlobalEventManager.EventListener mWechatLoginEventListener;

    /**
     * 跳转到账号登录界面
     */
    protected void jumpToAccountLoginActivity() {
        // Passing true closes this screen once the new one has been launched, so the login screens
        // replace one another instead of stacking.
        startActivity(true, new Bundle(), AccountLoginActivity.class);
    }

    /**
     * 跳到手机登录界面
     */
    protected void jumpToPhoneLoginActivity() {
        startActivity(true, new Bundle(), PhoneLoginActivity.class);
    }

    /**
     * 跳转到账号注册界面
     */
    protected void jumpToAccountRegisterActivity() {
        startActivity(true, new Bundle(), AccountRegisterActivity.class);
    }

    /**
     * 跳到快速注册界面
     */
    protected void jumpToQuickAccountActivity(User user) {
        Bundle data = new Bundle();
        // Stored under USER inside the bundle that BaseActivity.startActivity nests under
        // ACTION_PARAMS, so the target screen reads it from there.
        data.putSerializable("USER", user);
        startActivity(true, data, QuickAccountActivity.class);
    }

    /**
     * Calling this again first drops the earlier listener, so one screen never handles the same
     * event twice.
     */
    protected void registerWechatLoginEvent() {
        Log.d("registerWechatLoginEvent");
        unregisterWechatLoginEvent();

        mWechatLoginEventListener = new GlobalEventManager.EventListener() {
            @Override
            public void onEvent(Object obj) {
                try {
                    if (!(obj instanceof WechatLoginEvent)) {
                        return;
                    }
                    Log.d("BaseAccountActivity onEvent");
                    WechatLoginEvent event = (WechatLoginEvent) obj;
                    // Only the screen that asked for the WeChat login handles its result.
                    if (!BaseAccountActivity.this.getClass().getName().equals(event.getClassName())) {
                        return;
                    }
                    int wechatState = event.getWechatState();
                    if (wechatState == StatusCode.WECHAT_LOGIN_SUCCESS) {
                        wechatLogin(event.getCode());
                    } else if (wechatState == StatusCode.WECHAT_NOT_INSTALLED) {
                        // A missing WeChat app only shows a dialog; no result goes to action and
                        // the screen stays open.
                        DialogUtils.getInstance().showSingleTipsDialog(BaseAccountActivity.this,
                                "提示",
                                "您尚未安装微信，建议您使用其他登录方式，或下载微信后重新登录~", "其他登录方式",
                                null);
                    } else {
                        // Any other state, including unknown ones, is reported as a WeChat login
                        // failure with an empty User.
                        action.handlerResult(StatusCode.WECHAT_LOGIN_FAIL, new User());
                    }
                } catch (Exception e) {
                    // Exceptions from handling are printed and swallowed, so they never propagate
                    // out of onEvent.
                    e.printStackTrace();
                }
            }
        };
        GlobalEventManager.getInstance().register(WechatLoginEvent.class, mWechatLoginEventListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener here stops the global manager from holding and calling into a
        // destroyed activity.
        unregisterWechatLoginEvent();
    }

    /**
     * 取消注册
     */
    private void unregisterWechatLoginEvent() {
        if (mWechatLoginEventListener != null) {
            GlobalEventManager.getInstance().unregister(WechatLoginEvent.class, mWechatLoginEventListener);
            mWechatLoginEventListener = null;
        }
    }

    /**
     * 跳转到协议界面
     */
    protected void openProtocol(int pageFlag, String url) {
        Bundle data = new Bundle();
        data.putInt("PROTOCOL_FLAG", pageFlag);
        data.putString("PROTOCOL_URL", url);
        // false keeps this screen open behind the protocol screen.
        startActivity(false, data, ProtocolActivity.class);
    }

    /**
     * 快速注册游戏
     */
    protected void quickGame() {
        // 防止快速重复点击
        if (LimitFastCallUtil.isFastCall())
            return;
        //埋点快速登录
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginButton(EventConstants.XC_LOGIN_QUICK));
        // When the switch asks for a choice, an account is generated first and shown on
        // QuickAccountActivity; otherwise the server registers the account directly in one
        // request.
        if (SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).isQuickRegNeedSelect()) {
            generateAccount();
        } else {
            showMyDialog();
            HttpHelperUtils.quickAccount(new HttpCallBack<User>() {
                @Override
                public void onFinished(ResponseResult<User> result) {
                    hideMyDialog();
                    int statusCode = result.getStatusCode();
                    if (statusCode == StatusCode.QUICK_REGISTER_SUCCESS) {
                        User user = result.getData();
                        // The credential screenshot is best effort: the toast appears only when
                        // Screenshot.save returns true, and the user is reported either way.
                        if (Screenshot.save(user)) {
                            showToast("账号密码已保存在手机图库中");
                        }
                        action.handlerResult(statusCode, user);
                        finish();
                    } else {
                        showToast(result.getMessage());
                        action.handlerResult(statusCode, new User());
                    }
                }
            });
        }
    }

    /**
     * 生成快捷创建账户
     */
    private void generateAccount() {
        showMyDialog();
        HttpHelperUtils.generateAccount(new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> result) {
                hideMyDialog();
                // A status code of 0 counts as failure here, so the server message is toasted and
                // the screen stays; any other code opens QuickAccountActivity with the returned
                // User.
                if (result.getStatusCode() == 0) {
                    ToastUtil.getInstance(BaseAccountActivity.this).showShortToast(result.getMessage());
                    return;
                }
                jumpToQuickAccountActivity(result.getData());
            }
        });
    }

    /**
     * passport账号登录
     *
     * @param user
     */
    protected void accountLogin(final User user) {
        showMyDialog();
        HttpHelperUtils.accountLogin(user.getUserType(), user.getUserName(), user.getPhoneNumber(), user.getPassword(), new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                hideMyDialog();
                int statusCode = result.getStatusCode();
                if (statusCode == StatusCode.ACCOUNT_LOGIN_SUCCESS) {
                    // On success the returned string becomes the authorize code, and the user is
                    // marked as not newly registered before being reported.
                    user.setAuthorizeCode(result.getData());
                    user.setRegister(false);
                    action.handlerResult(statusCode, user);
                    // The flag is saved after handlerResult runs, so code reached from that call
                    // still sees its previous value.
                    SharedPreferencesHelper.save("IS_ACCOUNT_LOGIN_PAGE", true);
                    finish();
                } else  {
                    showToast(result.getMessage());
                    // A response code of 408 replaces the body's status code with
                    // PASSWORD_ERROR_FAIL; the failure counter below is only read here and never
                    // changed by this method.
                    if (result.getResponseCode() == 408) {
                        statusCode = StatusCode.PASSWORD_ERROR_FAIL;
                    }
                    // After exactly two recorded failures the screen closes, except on AlvoVel
                    // builds, and the failure is still reported below.
                    if (SharedPreferencesHelper.getInt("ACCOUNT_INFO_ERROR_FAIL_COUNT", 0)
                            == 2) {
                        if (!MetaInfo.isAlvoVel()) {
                            finish();
                        }
                    }
                    action.handlerResult(statusCode, new User());
                }
            }
        });
    }

    /**
     * 获取注册方式
     *
     * @return 注册方式
     */
    protected int getRegisterWay() {
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        // A "0" result from the emulator check selects the regular register way; any other value
        // selects the emulator register way.
        return "0".equals(DeviceInfo.checkIsEmulator()) ? switchInfo.getRegisterWay() : switchInfo.getEmulatorRegisterWay();
    }

    /**
     * 返回一键登录-> 调用一键登录
     */
    protected void backToOneKeyLogin() {
        // The one-key auth opens on the game context rather than on this activity, which finish()
        // then closes.
        OneKeyLoginAction.getInstance().openLoginAuth(AccountAction.getInstance().getGameContext());
        finish();
    }

    /**
     * 登录方式选择埋点
     *
     * @param loginType   登录类型
     * @param loginMethod 登录方式
     */
    protected void loginWayEvent(int loginType, int loginMethod) {
        // The choice is tracked with 1 while NO_FIRST_LOGIN reads false and with 2 once it reads
        // true; this method only reads the flag.
        if (!SharedPreferencesHelper.getBoolean("NO_FIRST_LOGIN")) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginChoose(1, loginType, loginMethod));
        } else {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginChoose(2, loginType, loginMethod));
        }
    }

    /**
     * 微信登录请求
     *
     * @param wechatCode 微信授权返回的code
     */
    protected void wechatLogin(final String wechatCode) {
        // wechatCode must not be null, since equals is called on it. A code equal to the last one
        // returns without sending a request or reporting any result.
        if (wechatCode.equals(lastWechatCode)) {
            Log.d("BaseAccountActivity wechatLogin, newWechatCode equals lastWechatCode");
            return;
        }

        lastWechatCode = wechatCode;
        showMyDialog();

        HttpHelperUtils.wechatLogin(wechatCode, new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> result) {
                hideMyDialog();

                int statusCode = result.getStatusCode();
                // On register success the new User is reported and the screen closes, with a
                // screenshot saved only when a password came back. On login failure an empty User
                // is reported and the screen stays open. On login success the returned User is
                // passed on and the screen closes. Any other status only hides the dialog and
                // reports nothing.
                if (statusCode == StatusCode.WECHAT_REGISTER_SUCCESS) {
                    User user = result.getData();
                    if (!TextUtils.isEmpty(user.getPassword()) && Screenshot.save(user)) {
                        showToast("账号密码已保存在手机图库中");
                    }
                    action.handlerResult(statusCode, user);
                    finish();
                } else if (statusCode == StatusCode.WECHAT_LOGIN_FAIL) {
                    action.handlerResult(statusCode, new User());
                } else if (statusCode == StatusCode.WECHAT_LOGIN_SUCCESS) {
                    action.handlerResult(statusCode, result.getData());
                    finish();
                }
            }
        });
    }
}
