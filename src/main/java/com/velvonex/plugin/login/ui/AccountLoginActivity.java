/*
 * Runs the account and password login screen. It prefills credentials, lets the user pick or
 * delete saved accounts from a dropdown, and turns the typed input into a User passed to
 * accountLogin. initVariable fills the view fields and the user list, initListener attaches click
 * and text listeners, and initView adjusts visibility and prefilled values. mAllUsers is the same
 * list object handed to AccountPopupWindow, so deletions made here are what the dropdown shows
 * after updateUsers. The other buttons record a login-way tracking event, then move to quick play,
 * phone login, registration, WeChat login or back to one-key login.
 */
package com.velvonex.plugin.login.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.statistics.EventConstants;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SDKJudgeUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.plugin.utils.VerifyUtil;
import com.velvonex.plugin.utils.WeChatManager;
import com.velvonex.sdk.mkt.R;

import java.util.Iterator;
import java.util.List;

/**
 * 账号登录界面
 */
public class AccountLoginActivity extends BaseAccountActivity implements View.OnClickListener {

    private Context mContext;
    private ImageView mBack;
    private EditText mAccount;
    private EditText mPassword;
    private ImageView mAccountDelete;
    private ImageView mAccountRecordIcon;
    private ImageView mPasswordDelete;
    private ImageView mPasswordVisibility;
    private TextView mForgetPassword;
    private Button mEnterGame;
    private TextView mQuickGame;
    private TextView mPhoneLogin;
    private TextView mAccountRegister;
    private TextView mWechatLogin;
    private View mLine;

    /**
     * Tracks whether the password is currently shown as plain text. setPasswordVisibility flips it
     * and keeps the eye icon in step.
     */
    private boolean mIsPasswordVisibility = false;
    private List<User> mAllUsers;
    private User mCurrentUser;
    private AccountPopupWindow mAccountPopupWindow;

    /**
     * True only between prefilling saved credentials and the first focus change of the password
     * field, which then clears the prefilled password once.
     */
    private boolean mReEditFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        mContext = this;
        mBack = findViewById(R.id.xingchen_back);
        mAccount = findViewById(R.id.xingchen_edit_account);
        mPassword = findViewById(R.id.xingchen_edit_password);
        mAccountDelete = findViewById(R.id.xingchen_account_delete);
        mAccountRecordIcon = findViewById(R.id.xingchen_account_record_icon);
        mPasswordDelete = findViewById(R.id.xingchen_password_delete);
        mPasswordVisibility = findViewById(R.id.xingchen_password_visibility);
        mForgetPassword = findViewById(R.id.xingchen_forget_password);
        mEnterGame = findViewById(R.id.xingchen_enter_game);
        mQuickGame = findViewById(R.id.xingchen_quick_game);
        mPhoneLogin = findViewById(R.id.xingchen_phone_login);
        mAccountRegister = findViewById(R.id.xingchen_account_register);
        mWechatLogin = findViewById(R.id.xingchen_wechat_login);
        // The WeChat entry is shown only when AppManager reports WeChat enabled. Otherwise it is
        // GONE, so it takes no layout space.
        mWechatLogin.setVisibility(AppManager.getInstance().isWechatEnabled() ? View.VISIBLE : View.GONE);
        mLine = findViewById(R.id.line_1);

        // Credentials passed in action_params take priority over the stored latest user, and the
        // phone value fills both the user name and the phone number. An absent or empty bundle
        // falls back to UserDao's latest login user. If that returns null, setDefaultAccountUI
        // leaves the fields empty.
        Bundle bundle = getIntent().getBundleExtra("action_params");
        if (bundle != null && !bundle.isEmpty()) {
            mCurrentUser = new User();
            mCurrentUser.setUserName(bundle.getString("phone"));
            mCurrentUser.setPhoneNumber(bundle.getString("phone"));
            mCurrentUser.setPassword(bundle.getString("password"));
        } else {
            mCurrentUser = UserDao.getInstance().getLatestLoginUser(0);
        }
        mAllUsers = UserDao.getInstance().queryAllUser(0);

        // Filtering runs before the popup is built, so the dropdown only ever receives users whose
        // user name is not empty.
        filterChannelUserInfo();

        mAccountPopupWindow = new AccountPopupWindow(this, mAllUsers, mOnSwitchAccountListener);
    }

    private void filterChannelUserInfo() {
        // The iterator's remove drops entries mid-loop without a ConcurrentModificationException.
        // Null entries are kept, because only non-null users are checked.
        Iterator<User> iterator = mAllUsers.iterator();
        while (iterator.hasNext()) {
            User user = iterator.next();
            if (user != null && TextUtils.isEmpty(user.getUserName())){
                iterator.remove();
            }
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mAccountDelete.setOnClickListener(this);
        mPasswordDelete.setOnClickListener(this);
        mAccountRecordIcon.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mAccountRegister.setOnClickListener(this);
        mWechatLogin.setOnClickListener(this);
        mAccount.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the account text, including one made by setText, clears the
                // password and shows the eye icon, so an old password does not stay under a new
                // account.
                mAccountDelete.setVisibility(mAccount.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
                passwordDelete();
                mPasswordVisibility.setVisibility(View.VISIBLE);
            }
        });
        mPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPasswordDelete.setVisibility(mPassword.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void initView() {
        // Order matters here. setDefaultUI may show quick play for register way 1, and
        // hideQuickGameUI then hides it again when a latest login user exists.
        isShowBackUI();
        setDefaultUI();
        hideQuickGameUI();
        setDefaultAccountUI();
        registerWechatLoginEvent();
    }

    @Override
    public int getContentView() {
        return MetaInfo.hasShowLogo() ? R.layout.xingchen_activity_account_login_with_logo : R.layout.xingchen_activity_account_login_no_logo;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.xingchen_account_delete) {
            accountDelete();
            passwordDelete();
        } else if (id == R.id.xingchen_account_record_icon) {
            showAccountPopupWindow();
        } else if (id == R.id.xingchen_password_delete) {
            passwordDelete();
        } else if (id == R.id.xingchen_forget_password) {
            forgetPassword();
        } else if (id == R.id.xingchen_password_visibility) {
            setPasswordVisibility();
        } else if (id == R.id.xingchen_enter_game) {// 进入游戏
            // 用户点击登录按钮事件，1 为账号登录
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginButton(EventConstants.XC_LOGIN_ACCOUNT));
            enterGame();
        } else if (id == R.id.xingchen_quick_game) {// 快速游戏
            loginWayEvent(EventConstants.XC_PAGE_ACCOUNT_REGISTER_LOGIN, EventConstants.XC_PAGE_BUTTON_QUICK);
            quickGame();
        } else if (id == R.id.xingchen_phone_login) {
            loginWayEvent(EventConstants.XC_PAGE_ACCOUNT_REGISTER_LOGIN, EventConstants.XC_PAGE_BUTTON_PHONE);
            jumpToPhoneLoginActivity();
        } else if (id == R.id.xingchen_account_register) {
            loginWayEvent(EventConstants.XC_PAGE_ACCOUNT_REGISTER_LOGIN, EventConstants.XC_PAGE_BUTTON_ACCOUNT);
            jumpToAccountRegisterActivity();
        } else if (id == R.id.xingchen_back) {
            loginWayEvent(EventConstants.XC_PAGE_ACCOUNT_REGISTER_LOGIN, EventConstants.XC_PAGE_BUTTON_ONEKEY);
            backToOneKeyLogin();
        } else if (id == R.id.xingchen_wechat_login) {
            loginWayEvent(EventConstants.XC_PAGE_ACCOUNT_REGISTER_LOGIN, EventConstants.XC_PAGE_BUTTON_WECHAT);
            WeChatManager.getInstance().login(getClass().getName());
        }
    }

    private void showAccountPopupWindow() {
        // The arrow switches to up while the list is open, and the popup's dismiss callback sets
        // it back to down.
        mAccountRecordIcon.setImageResource(R.drawable.xingchen_account_record_up_icon);
        mAccountPopupWindow.showAsDropDown(mLine);
    }

    private void hideQuickGameUI() {
        // Once any account has logged in before, quick play is hidden whatever the register way
        // is.
        if (UserDao.getInstance().getLatestLoginUser(0) != null) {
            mQuickGame.setVisibility(View.GONE);
        }
    }

    private void setDefaultAccountUI() {
        if (mCurrentUser != null) {
            // The account is set before the password. While the account watcher is attached, it
            // clears the password on every account change, so the reverse order would wipe the
            // prefilled password.
            mAccount.setText(mCurrentUser.getUserName());
            mPassword.setText(mCurrentUser.getPassword());
            mAccountDelete.setVisibility(View.VISIBLE);
            mPasswordDelete.setVisibility(View.VISIBLE);
            mAccountRecordIcon.setVisibility(View.VISIBLE);
            if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {//展示或者隐藏显示密码小眼睛
                mPasswordVisibility.setVisibility(View.VISIBLE);
            } else {
                mPasswordVisibility.setVisibility(View.GONE);
            }
            // Arms a one-shot reset. The first focus change of the password field, whether gaining
            // or losing focus, clears the prefilled password and shows the eye; later focus
            // changes do nothing.
            mReEditFlag = true;
            mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mReEditFlag) {
                        passwordDelete();
                        mPasswordVisibility.setVisibility(View.VISIBLE);
                        mReEditFlag = false;
                    }
                }
            });
        }
    }

    private void setDefaultUI() {
        // The logo view is looked up only under hasShowLogo, the same flag getContentView uses to
        // choose the layout with a logo.
        if (MetaInfo.hasShowLogo() && MetaInfo.isAlvoVel()) {
            ImageView logo = findViewById(R.id.xingchen_logo);
            logo.setImageResource(R.drawable.xingchen_alvovel_logo);
        }
        // Register way 1 shows both registration and quick play, 3 shows registration only, and
        // any other value leaves both at their layout defaults.
        if (getRegisterWay() == 1) {
            mAccountRegister.setVisibility(View.VISIBLE);
            mQuickGame.setVisibility(View.VISIBLE);
        } else if (getRegisterWay() == 3) {
            mAccountRegister.setVisibility(View.VISIBLE);
        }
    }

    // 账号删除
    private void accountDelete() {
        mAccount.setText("");
    }

    // 密码删除
    private void passwordDelete() {
        mPassword.setText("");
    }

    // 忘记密码
    private void forgetPassword() {
        Bundle bundle = new Bundle();
        startActivity(true, bundle, ForgetPasswordActivity.class);// 跳转到密码找回页面
    }

    // 设置密码可见与否
    private void setPasswordVisibility() {
        // Example: starting hidden (false), a tap shows plain text with the visible icon and sets
        // the flag to true. The next tap masks the text again with the invisible icon and sets the
        // flag back to false.
        if (!mIsPasswordVisibility) {
            mPasswordVisibility.setImageResource(R.drawable.xingchen_password_visible);
            HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
            mPassword.setTransformationMethod(method);
        } else {
            PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
            mPassword.setTransformationMethod(method);
            mPasswordVisibility.setImageResource(R.drawable.xingchen_password_invisible);
        }
        mIsPasswordVisibility = !mIsPasswordVisibility;
    }

    // 进入游戏
    private void enterGame() {
        // Both inputs are trimmed first, so input made only of spaces counts as empty and
        // surrounding spaces are not sent. The account is checked before the password, so at most
        // one toast shows per tap.
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString().trim();

        if (account.isEmpty()) {
            showToast("\u8bf7\u5148\u8f93\u5165\u8d26\u53f7");
            return;
        }

        if (password.isEmpty()) {
            showToast("\u8bf7\u5148\u8f93\u5165\u5bc6\u7801");
            return;
        }

        User user = new User();
        // An account that VerifyUtil accepts as a phone number is sent as a PHONE login with the
        // phone number set. Anything else is sent as an ACCOUNT login by user name.
        if (VerifyUtil.isPhoneNumberLegal(account)) {
            user.setPhoneNumber(account);
            user.setUserType(User.UserType.PHONE);
        } else {
            user.setUserName(account);
            user.setUserType(User.UserType.ACCOUNT);
        }
        user.setPassword(password);
        accountLogin(user);
    }

    // 显示或隐藏返回到一键登录页面的按钮
    private void isShowBackUI() {
        // The back button to one-key login appears only when the stored switch info enables
        // one-key login and the HAS_PHONE_INFO preference is true.
        if (SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).isShowOneKeyLogin()
                && SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO")) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
    }

    // 弹窗监听器
    private final AccountPopupWindow.OnStatusChangeListener mOnSwitchAccountListener = new AccountPopupWindow.OnStatusChangeListener() {
        @Override
        public void onDismiss() {
            // Restores the down arrow that showAccountPopupWindow switched to up. The popup calls
            // this on every dismissal.
            mAccountRecordIcon.setImageResource(R.drawable.xingchen_account_record_down_icon);
        }

        @Override
        public void onItemClick(User user) {
            Log.d("onItemClick, user is " + user);
            // As in setDefaultAccountUI, the account is set first, so the account watcher's
            // password clearing runs before the saved password is filled.
            mAccount.setText(user.getUserName());
            mPassword.setText(user.getPassword());
            // Masked and the eye hidden, so a password filled from the saved list cannot be seen.
            if (mIsPasswordVisibility) {
                setPasswordVisibility();
            }
            mPasswordVisibility.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAccountDelete(User user) {
            Log.d("onAccountDelete, user is " + user);
            // The user is removed from storage by id and from the shared list, then the popup
            // adapter is refreshed from that same list.
            UserDao.getInstance().deleteUser(user.getUserId());
            mAllUsers.remove(user);
            mAccountPopupWindow.updateUsers(mAllUsers);
            //如果账号列表被清除了，下拉框图标消失
            if (mAllUsers.isEmpty()) {
                mAccountPopupWindow.dismiss();
                mAccountRecordIcon.setVisibility(View.INVISIBLE);
            }

            //清除当前EditText显示的用户信息
            if (mAccount.getText().toString().equals(user.getUserName())) {
                accountDelete();
                passwordDelete();
            }
        }
    };

}
