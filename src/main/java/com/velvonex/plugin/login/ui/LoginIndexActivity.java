/*
 * Login-method chooser. Depending on config, it shows or hides a back button to one-key login, the
 * quick-game and account entries, and the WeChat entry, and getContentView picks a layout with or
 * without a logo. Each click records a tracking event for page XC_PAGE_FIRST_REGISTER with that
 * button's constant. It then calls a navigation helper from BaseAccountActivity, or starts WeChat
 * login with this class name.
 */
package com.velvonex.plugin.login.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.statistics.EventConstants;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.plugin.utils.WeChatManager;
import com.velvonex.sdk.mkt.R;

/**
 * 登录主界面
 * 快速游戏、账号登录、手机登录、微信登录
 */
public class LoginIndexActivity extends BaseAccountActivity implements View.OnClickListener {

    // 返回一键登录界面
    private ImageView mBack;
    // 快速游戏
    private TextView mQuickGame;
    // 账号登录
    private TextView mAccountLogin;
    // 手机登录
    private TextView mPhoneLogin;
    // 微信登录
    private TextView mWechatLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.xingchen_back);
        mQuickGame = findViewById(R.id.xingchen_quick_game);
        mAccountLogin = findViewById(R.id.xingchen_account_login);
        mPhoneLogin = findViewById(R.id.xingchen_phone_login);
        // 微信登录
        mWechatLogin = findViewById(R.id.xingchen_wechat_login);
        // The WeChat entry is GONE rather than invisible when AppManager reports WeChat disabled,
        // so it takes no space in the layout.
        mWechatLogin.setVisibility(AppManager.getInstance().isWechatEnabled() ? View.VISIBLE : View.GONE);

        // Swaps the logo image and the account-login top icon.
        // setCompoundDrawablesWithIntrinsicBounds with only the top slot set also clears any left,
        // right and bottom drawables.
        if (MetaInfo.hasShowLogo() && MetaInfo.isAlvoVel()) {
            ImageView xcLogo = findViewById(R.id.xingchen_logo);
            xcLogo.setImageResource(R.drawable.xingchen_alvovel_logo);
            Drawable alvovelAccountLogin = ContextCompat.getDrawable(this, R.drawable.xingchen_account_alvovel_login);
            mAccountLogin.setCompoundDrawablesWithIntrinsicBounds(null, alvovelAccountLogin, null, null);
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mWechatLogin.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // The back button to one-key login shows only when the switch config enables it and the
        // stored HAS_PHONE_INFO flag is true; if either is false it is hidden with GONE.
        if (SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).isShowOneKeyLogin()
                && SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO")) {
            // 一键登录
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }

        /*
         * 注册方式 1：显示账号登录、快速游戏
         * 注册方式 3：只显示账号登录
         */
        if (getRegisterWay() == 1) {
            mAccountLogin.setVisibility(View.VISIBLE);
            mQuickGame.setVisibility(View.VISIBLE);
        } else if (getRegisterWay() == 3) {
            mAccountLogin.setVisibility(View.VISIBLE);
        }

        registerWechatLoginEvent();
    }

    @Override
    public int getContentView() {
        // The Alvovel logo swap in initVariable looks up the logo view. It is guarded by
        // hasShowLogo, so it runs only with the with-logo layout chosen here.
        if (MetaInfo.hasShowLogo()) {
            return R.layout.xingchen_activity_login_index_with_logo;
        } else {
            return R.layout.xingchen_activity_login_index_no_logo;
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch logs loginWayEvent with the first-register page and its own button constant
        // before acting. An id with no branch is handled only by super.onClick.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.xingchen_quick_game) {
            loginWayEvent(EventConstants.XC_PAGE_FIRST_REGISTER, EventConstants.XC_PAGE_BUTTON_QUICK);
            quickGame();
        } else if (id == R.id.xingchen_account_login) {
            loginWayEvent(EventConstants.XC_PAGE_FIRST_REGISTER, EventConstants.XC_PAGE_BUTTON_ACCOUNT);
            jumpToAccountRegisterActivity();
        } else if (id == R.id.xingchen_phone_login) {
            loginWayEvent(EventConstants.XC_PAGE_FIRST_REGISTER, EventConstants.XC_PAGE_BUTTON_PHONE);
            jumpToPhoneLoginActivity();
        } else if (id == R.id.xingchen_back) {
            loginWayEvent(EventConstants.XC_PAGE_FIRST_REGISTER, EventConstants.XC_PAGE_BUTTON_ONEKEY);
            backToOneKeyLogin();
        } else if (id == R.id.xingchen_wechat_login) {
            loginWayEvent(EventConstants.XC_PAGE_FIRST_REGISTER, EventConstants.XC_PAGE_BUTTON_WECHAT);
            // WeChatManager receives this activity's fully qualified class name.
            WeChatManager.getInstance().login(getClass().getName());

        }
    }
}
