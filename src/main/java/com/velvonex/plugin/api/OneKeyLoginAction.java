/*
 * Runs a phone-number one-key login flow on top of the OneKeyLoginManager SDK, with a fallback to
 * the app's own login screens. initShanYan must run first: it stores the agreement links from
 * saved config, initialises the SDK and pre-fetches phone info. openLoginAuth then builds a
 * dialog-style auth page (with or without a logo, in portrait and landscape) from a shared
 * builder, opens it, and passes the SDK's token to oneKeyLogin for the server call. Any failure,
 * and the custom "other way" view on the page, go through otherLogin, which picks a screen from
 * the latest stored user and closes the auth page.
 */
package com.velvonex.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.callback.StatusCode;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventConstants;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.plugin.utils.Screenshot;
import com.velvonex.sdk.mkt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 一键登录入口
 */
public class OneKeyLoginAction {

    /**
     * Single shared instance, created lazily by getInstance on its first call.
     */
    private static OneKeyLoginAction onekeyLoginAction = null;
    /**
     * User returned by the latest successful server one-key login, typed as ONE_KEY_PHONE before
     * it is handed to AccountAction.
     */
    private User mUser;
    /**
     * Set only by initShanYan and read by commonConfig for the agreement links, so they stay null
     * if openLoginAuth runs before initShanYan.
     */
    private String mPrivacyUrl;
    private String mRegisterUrl;

    private OneKeyLoginAction() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static OneKeyLoginAction getInstance() {
        if (onekeyLoginAction == null) {
            onekeyLoginAction = new OneKeyLoginAction();
        }
        return onekeyLoginAction;
    }

    /**
     * The callback receives onFinished(null) on every path shown: empty app id, failed init, and
     * every pre-fetch result. It only signals that setup is over; the outcome is kept in the
     * HAS_PHONE_INFO preference.
     */
    public void initShanYan(final HttpCallBack<String> httpCallBack) {
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        mPrivacyUrl = urlInfo.getPrivacyUrl();
        mRegisterUrl = urlInfo.getRegisterUrl();
        // 一键登录APPID
        String appId = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).getOneKeyAppId();
        // With no app id in the saved switch config the SDK is not initialised at all, and
        // HAS_PHONE_INFO keeps whatever value it had before.
        if (TextUtils.isEmpty(appId)) {
            httpCallBack.onFinished(null);
            return;
        }
        // 初始化闪验
        OneKeyLoginManager.getInstance().setDebug(PackageInfo.isApkDebugAble());
        OneKeyLoginManager.getInstance().init(AppManager.getInstance().getContext(), appId,
                new InitListener() {
                    @Override
                    public void getInitStatus(int code, final String msg) {
                        Log.d("闪验初始化, code:" + code + ", result:" + msg);
                        // Phone info is pre-fetched only when init returns 1022; any other init
                        // code is recorded as a one-key failure and ends setup.
                        if (code == 1022) {
                            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                                @Override
                                public void getPhoneInfoStatus(int code, final String result) {
                                    Log.d("闪验预取号, code:" + code + ", result:" + result);
                                    if (code != 1022) {
                                        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil
                                                .onOneKeyLoginFail(result));
                                    }
                                    // True only when the pre-fetch also returns 1022; any other
                                    // code stores false and records a failure event first.
                                    SharedPreferencesHelper.save("HAS_PHONE_INFO", code == 1022);
                                    httpCallBack.onFinished(null);
                                }
                            });
                        } else {
                            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onOneKeyLoginFail(msg));
                            httpCallBack.onFinished(null);
                        }
                    }
                });
    }

    /**
     * The context is captured by both listeners and reused for toasts and for starting fallback
     * screens, so it has to stay valid until the SDK reports back.
     */
    public void openLoginAuth(final Context mContext) {
        // Both orientations are always set together, so the SDK can pick either one at run time.
        if (MetaInfo.hasShowLogo()) {
            OneKeyLoginManager
                    .getInstance()
                    .setAuthThemeConfig(getPortraitUIWithLogo(mContext),
                            getLandscapeUIWithLogo(mContext));
        } else {
            OneKeyLoginManager
                    .getInstance()
                    .setAuthThemeConfig(getPortraitUINoLogo(mContext),
                            getLandscapeUINoLogo(mContext));
        }

        // Shown before the SDK call and dismissed as the first step of each listener.
        LoadingDialog.showLoadingDialog(mContext);
        OneKeyLoginManager.getInstance()
                .openLoginAuth(false,
                        new OpenLoginAuthListener() {

                            @Override
                            public void getOpenLoginAuthStatus(int code,
                                                               final String result) {
                                // The first listener reports whether the auth page could be
                                // opened; only code 1000 is treated as opened, and any other code
                                // takes the fallback below.
                                LoadingDialog.dismissLoadingDialog();
                                Log.d("getOpenLoginAuthStatus, code:" + code + ", result:" + result);
                                if (code != 1000) {
                                    // 登录授权页面唤起失败时执行
                                    Intent intent = new Intent();
                                    // Clears the pre-fetch flag so later code does not count on
                                    // one-key login being available.
                                    SharedPreferencesHelper.save("HAS_PHONE_INFO", false);
                                    // Unlike otherLogin, this path ignores the stored user's type:
                                    // any stored user leads to PhoneLoginActivity and none leads
                                    // to LoginIndexActivity.
                                    User user = UserDao.getInstance().getLatestLoginUser(0);
                                    if (user != null) {
                                        intent.setClass(mContext, PhoneLoginActivity.class);
                                        mContext.startActivity(intent);
                                    } else {
                                        intent.setClass(mContext, LoginIndexActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                    // Closes the auth page after the fallback screen has been
                                    // started.
                                    OneKeyLoginManager.getInstance().finishAuthActivity();
                                    EventTrackingUtil.getInstance().saveEvent(
                                            EventTrackingUtil.onOneKeyLoginFail(result));
                                }
                            }
                        },
                        new OneKeyLoginListener() {
                            // The second listener fires when the user presses the login button on
                            // the auth page; on code 1000 its result string is the JSON that
                            // oneKeyLogin parses for the token.
                            @Override
                            public void getOneKeyLoginStatus(int code,
                                                             final String result) {
                                LoadingDialog.dismissLoadingDialog();
                                Log.d("getOneKeyLoginStatus, code:" + code
                                        + ", result:" + result);
                                // Code 1000 records the button click and starts the server login;
                                // every other code shows a toast and falls back through
                                // otherLogin.
                                if (code == 1000) {
                                    EventTrackingUtil.getInstance().saveEvent(
                                            EventTrackingUtil.onClickXcLoginButton(EventConstants.XC_LOGIN_ONE_KEY));
                                    oneKeyLogin(mContext, result);
                                } else {
                                    EventTrackingUtil.getInstance().saveEvent(
                                            EventTrackingUtil.onOneKeyLoginFail(result));
                                    ToastUtil.getInstance(mContext).showLongToast("一键登录失败, 请使用其他方式登录");
                                    otherLogin(mContext);
                                }
                            }
                        });
    }


    /**
     * Sends the SDK token to the server and maps the reply onto the fallback or onto
     * AccountAction.
     */
    private void oneKeyLogin(final Context mContext, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString returns an empty string when "token" is absent, so the request is still
            // sent with an empty token in that case.
            String token = jsonObject.optString("token");
            HttpHelperUtils.oneKeyLogin(token,
                    new HttpCallBack<User>() {
                        @Override
                        public void onFinished(ResponseResult<User> result) {
                            Log.d("oneKeyLogin:" + result);
                            final int errorCode = result.getStatusCode();
                            // Only ONEKEY_LOGIN_FAIL is handled as a failure; every other status
                            // code is treated as a login or registration success.
                            if (errorCode == StatusCode.ONEKEY_LOGIN_FAIL) {
                                // Hides the SDK's own loading indicator before the toast and the
                                // fallback screen.
                                OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                                // A 405 response code gets the "not registered in this game
                                // package" message; every other failing code gets the "switch to
                                // mobile network" message.
                                if (result.getResponseCode() == 405) {
                                    ToastUtil.getInstance(mContext).showLongToast("账号尚未在【本游戏包】注册，请您前往注册");
                                } else {
                                    ToastUtil.getInstance(mContext).showLongToast("一键登录失败，请切换到手机卡的网络后再次尝试" +
                                            "或选择其他登录方式~");
                                }
                                otherLogin(mContext);
                            } else {
                                // On success the auth page is closed first, and the account-page
                                // flag is cleared before the user is handed on.
                                OneKeyLoginManager.getInstance().finishAuthActivity();
                                SharedPreferencesHelper.save("IS_ACCOUNT_LOGIN_PAGE", false);
                                mUser = result.getData();
                                mUser.setUserType(User.UserType.ONE_KEY_PHONE);
                                // A new registration keeps its own status code, so AccountAction
                                // can tell registration from login.
                                if (errorCode == StatusCode.ONEKEY_REGISTER_SUCCESS) {
                                    // The screenshot is attempted only when the server returned a
                                    // password, and the toast shows only when Screenshot.save
                                    // reports success.
                                    if (!TextUtils.isEmpty(mUser.getPassword())
                                            && Screenshot.save(mUser)) {
                                        ToastUtil.getInstance(mContext).showShortToast("账号密码已保存在手机图库中");
                                    }
                                    AccountAction.getInstance().handlerResult(errorCode, mUser);
                                } else {
                                    // Any status other than ONEKEY_LOGIN_FAIL or
                                    // ONEKEY_REGISTER_SUCCESS is passed on as
                                    // ONEKEY_LOGIN_SUCCESS.
                                    AccountAction.getInstance().handlerResult(StatusCode.ONEKEY_LOGIN_SUCCESS,
                                            mUser);
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            // On a parse failure only the stack trace is printed: no request is sent, no screen is
            // started and the auth page stays open.
            e.printStackTrace();
        }
    }

    /**
     * Shared builder for all four layouts; each caller adds its own dialog size and vertical
     * offsets and then calls build.
     */
    private ShanYanUIConfig.Builder commonConfig(final Context mContext) {
        // 获取需要使用的资源
        Resources resources = mContext.getResources();
        Drawable bgImg = resources.getDrawable(R.drawable.xingchen_activity_bg); // 授权页背景
        Drawable loginBtn = resources.getDrawable(R.drawable.xingchen_onekeylogin_bg); // 登录按钮背景
        // The inflated view has no parent, so its size and horizontal centring come only from the
        // layout params set below.
        RelativeLayout customerView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.xingchen_onekey_customer_login_text, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        customerView.setLayoutParams(layoutParams);

        // setSloganOffsetY(154) here is called again with a per-layout value in each of the four
        // variant methods. With back press disabled and the agreement box unticked, the page can
        // be left only through the login button or the custom view.
        return new ShanYanUIConfig.Builder()
                .setAuthBGImgPath(bgImg)
                .setAuthNavHidden(true)
                .setNavReturnImgHidden(true)
                // 取号框参数
                .setNumberSize(27) // 设置手机号码字体大小
                .setSloganOffsetY(154) // 自定义设置授权界面slogan对于标题栏下边缘的y偏移
                .setSloganTextSize(14) // 设置slogan字体大小
                .setSloganTextColor(Color.parseColor("#BBBBBB")) // 设置slogan字体颜色
                // 登录按钮参数
                .setLogBtnWidth(290)
                .setLogBtnHeight(60)
                .setLogBtnTextSize(18)// 设置登录按钮文字的大小
                .setLogBtnImgPath(loginBtn) // 设置登录按钮的图片
                .setLogBtnTextColor(Color.parseColor("#7B4114")) // 设置登录按钮文字的颜色
                // 协议框参数
                .setPrivacyOffsetX(10) // 协议栏X轴偏移
                .setPrivacyOffsetGravityLeft(true) // 设置授权页协议栏居左
                .setPrivacyGravityHorizontalCenter(false) // 协议栏与协议文字不居中对齐
                .setPrivacySmhHidden(false) // 不隐藏协议名称的书名号
                .setPrivacyState(false) // 选择框默认不勾选
                .setCheckBoxWH(14, 14) // 授权页的checkbox宽高
                .setcheckBoxOffsetXY(2, 8)
                .setPrivacyText("登录即同意", "、", "和", "", "")
                .setAppPrivacyOne("用户协议", mRegisterUrl)
                .setAppPrivacyTwo("隐私条款", mPrivacyUrl)
                .setPrivacyCustomToastText("请先同意用户协议哦")
                .setTextSizeIsdp(true) // 协议文字大小单位为dp
                .setPrivacyTextSize(14) // 协议段文字大小
                .setPrivacyNavTextColor(Color.parseColor("#8B8B8B"))
                .setBackPressedAvailable(false) //禁止返回键
                .setRelativeCustomView(customerView, true, 0, 0, 0, 0,
                        new ShanYanCustomInterface() {
                            // Clicking the custom view records which login way was chosen and then
                            // leaves through otherLogin, which also closes the auth page.
                            @Override
                            public void onClick(Context context, View view) {
                                loginWayEvent();
                                otherLogin(mContext);
                            }
                        });
    }

    /**
     * Routes to the screen matching the latest stored user: none goes to LoginIndexActivity, an
     * ACCOUNT user to AccountLoginActivity, any other type to PhoneLoginActivity.
     */
    public void otherLogin(Context mContext) {
        User user = UserDao.getInstance().getLatestLoginUser(0);
        if (user == null) {
            startActivity(mContext, LoginIndexActivity.class);
        } else {
            // Saved only when a stored user exists; the LoginIndexActivity path leaves
            // IS_SWITCH_ACCOUNT unchanged.
            SharedPreferencesHelper.save("IS_SWITCH_ACCOUNT", false);
            if (user.getUserType() == User.UserType.ACCOUNT) {
                startActivity(mContext, AccountLoginActivity.class);
            } else {
                startActivity(mContext, PhoneLoginActivity.class);
            }
        }
        // Runs in every branch, so the auth page is closed whichever screen was started.
        OneKeyLoginManager.getInstance().finishAuthActivity();
    }

    /**
     * Only the first argument varies: 1 until NO_FIRST_LOGIN is set in preferences, 2 afterwards;
     * 3 and 5 are passed unchanged.
     */
    private void loginWayEvent() {
        if (!SharedPreferencesHelper.getBoolean("NO_FIRST_LOGIN")) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginChoose(
                    1, 3,
                    5));
        } else {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginChoose(
                    2, 3,
                    5));
        }
    }

    /**
     * The context must be an Activity: the cast comes after startActivity, so a non-Activity
     * context starts the screen and then throws ClassCastException.
     */
    private void startActivity(Context mContext, Class clazz) {
        Intent intent = new Intent();
        intent.setClass(mContext, clazz);
        // FLAG_ACTIVITY_NEW_TASK lets the screen start from whichever context the SDK callbacks
        // captured.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(0, 0);
    }

    /**
     * Portrait dialog of 320 by 384 with a logo area at the top. The logo sits at offset 25 and is
     * 51 high, so it ends at 76, leaving 38 before the number field at 114.
     */
    private ShanYanUIConfig getPortraitUIWithLogo(final Context mContext) {
        // 设置授权页logo图片
        Drawable logo;
        // The same MetaInfo.isAlvoVel check picks the logo in both logo layouts.
        if (MetaInfo.isAlvoVel()) {
            logo = mContext.getResources().getDrawable(R.drawable.xingchen_alvovel_logo);
        } else {
            logo = mContext.getResources().getDrawable(R.drawable.xingchen_logo);
        }
        // Going down the dialog, each offset is 40 below the last and then 45 below: number field
        // 114, slogan 154 (114 + 40), login button 199 (154 + 45).
        return commonConfig(mContext)
                // 构建授权页界面，竖屏参数
                .setDialogTheme(true,
                        320, 384, 0, 0, false)// 弹窗模式界面参数设置
                // 设置授权页logo
                .setLogoImgPath(logo)
                .setLogoWidth(114)
                .setLogoHeight(51)
                // 偏移量，可根据不同分辨率微调
                .setLogoOffsetY(25) // logo相对于导航栏的偏移量
                // 取号框参数
                .setNumFieldOffsetY(114) // 号码栏相对于导航栏底部的y偏移
                .setSloganOffsetY(154) // slogan相对于导航栏底部的y偏移
                // 登录按钮参数
                .setLogBtnOffsetY(199) // 设置登录按钮相对于的导航栏底部的偏移量
                // 协议框参数
                .setPrivacyOffsetBottomY(25) // 协议框相对于底部偏移
                .setLogoHidden(false)
                .build();
    }

    /**
     * Landscape dialog of 335 by 346 with the same logo size and position as portrait.
     */
    private ShanYanUIConfig getLandscapeUIWithLogo(final Context mContext) {
        // 设置授权页logo图片
        Drawable logo;
        if (MetaInfo.isAlvoVel()) {
            logo = mContext.getResources().getDrawable(R.drawable.xingchen_alvovel_logo);
        } else {
            logo = mContext.getResources().getDrawable(R.drawable.xingchen_logo);
        }
        // Landscape uses the same spacing as portrait, moved up 23: number field 91, slogan 131,
        // button 171.
        return commonConfig(mContext)
                // 构建授权页界面，横屏参数
                .setDialogTheme(true,
                        335, 346, 0, 0, false)// 弹窗模式界面参数设置
                // 设置授权页logo
                .setLogoImgPath(logo)
                .setLogoWidth(114)
                .setLogoHeight(51)
                // 偏移量，可根据不同分辨率微调
                .setLogoOffsetY(25)  // logo相对于导航栏的偏移量
                // 取号框参数
                .setNumFieldOffsetY(91) // 号码栏相对于导航栏底部的y偏移 单位dp
                .setSloganOffsetY(131) // slogan相对于导航栏底部下面的y偏移
                // 登录按钮参数
                .setLogBtnOffsetY(171) // 设置登录按钮相对于的导航栏底部的偏移量 单位dp
                // 协议框参数
                .setPrivacyOffsetBottomY(25) // 协议框相对于底部偏移
                .setLogoHidden(false)
                .build();
    }

    /**
     * Portrait without a logo: the dialog is 50 shorter than the logo version (384 - 50 = 334),
     * and every offset moves up by the same 50.
     */
    private ShanYanUIConfig getPortraitUINoLogo(final Context mContext) {
        // Offsets 64, 104 and 149 are the logo layout's 114, 154 and 199 minus 50, so the spacing
        // of 40 and 45 is kept.
        return commonConfig(mContext)
                // 构建授权页界面，竖屏参数
                .setDialogTheme(true, // 弹窗模式开关；设置true，代表弹窗模式；false则相反
                        320, // 弹窗宽
                        334, // 弹窗高
                        0, // 弹窗相对底部X轴偏移量
                        0, // 弹窗相对底部Y轴偏移量
                        false)// 弹窗模式界面参数设置

                // 号码栏、slogan及登录按钮参数
                .setNumFieldOffsetY(64)
                .setSloganOffsetY(104)
                .setLogBtnOffsetY(149)
                // 协议框参数
                .setPrivacyOffsetBottomY(25) // 协议框相对于底部偏移
                .setLogoHidden(true)
                .build();
    }




    /**
     * Landscape without a logo, again 50 shorter than its logo version (346 - 50 = 296).
     */
    private ShanYanUIConfig getLandscapeUINoLogo(final Context mContext) {
        // Offsets 41, 81 and 121 are the landscape logo layout's 91, 131 and 171 minus 50, and the
        // agreement bar stays 25 from the bottom.
        return commonConfig(mContext)
                // 构建授权页界面，横屏参数
                .setDialogTheme(true,
                        335, 296, 0, 0, false)// 弹窗模式界面参数设置
                // 取号框参数
                .setNumFieldOffsetY(41)
                // slogan参数
                .setSloganOffsetY(81)
                // 登录按钮参数
                .setLogBtnOffsetY(121)
                // 协议框参数
                .setPrivacyOffsetBottomY(25) // 协议框相对于底部偏移
                .setLogoHidden(true)
                .build();
    }
}
