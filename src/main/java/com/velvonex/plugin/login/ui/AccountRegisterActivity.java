/*
 * Lets a player register an account name and password, then hands the server's answer to the
 * inherited login action. initVariable binds every view field, and the listener and view setup
 * depend on those fields already being set. enterGame checks the inputs locally before calling
 * HttpHelperUtils.accountRegister. Its callback closes the progress dialog, finishes the screen on
 * the success code or shows the server message otherwise, and in both cases passes the code and
 * user to action.handlerResult. The other buttons log a login-way event and then switch to another
 * login screen.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.plugin.utils.VerifyUtil;
import com.velvonex.plugin.utils.WeChatManager;
import com.velvonex.sdk.mkt.R;

public class AccountRegisterActivity extends BaseAccountActivity implements View.OnClickListener {

    private ImageView mBack;
    private ImageView mAccountDelete;
    private ImageView mPasswordDelete;
    private ImageView mPasswordVisibility;
    private TextView mUserProtocol;
    private TextView mPrivacyProtocol;
    private TextView mQuickGame;
    private TextView mPhoneLogin;
    private TextView mAccountLogin;
    private TextView mWechatLogin;
    private EditText mAccount;
    private EditText mPassword;
    private CheckBox mProtocolCheckBox;
    private Button mEnterGame;

    /**
     * True while the password is drawn in plain text; it starts false, so the first tap on the eye
     * icon reveals the password and each later tap flips it.
     */
    private boolean mIsPasswordVisibility = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        // The logo variant uses the same MetaInfo.hasShowLogo check that setDefaultUI makes before
        // looking up R.id.xingchen_logo, so that view is only searched for when the with-logo
        // layout is in use.
        if (MetaInfo.hasShowLogo()) {
            return R.layout.xingchen_activity_account_register_with_logo;
        } else {
            return R.layout.xingchen_activity_account_register_no_logo;
        }
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.xingchen_back);
        mAccount = findViewById(R.id.xingchen_edit_account);
        mPassword = findViewById(R.id.xingchen_edit_password);
        mAccountDelete = findViewById(R.id.xingchen_account_delete);
        mPasswordDelete = findViewById(R.id.xingchen_password_delete);
        mPasswordVisibility = findViewById(R.id.xingchen_password_visibility);
        mProtocolCheckBox = findViewById(R.id.xingchen_protocol_checkbox);
        mUserProtocol = findViewById(R.id.xingchen_user_protocol);
        mPrivacyProtocol = findViewById(R.id.xingchen_privacy_protocol);
        mEnterGame = findViewById(R.id.xingchen_enter_game);
        mQuickGame = findViewById(R.id.xingchen_quick_game);
        mPhoneLogin = findViewById(R.id.xingchen_phone_login);
        mAccountLogin = findViewById(R.id.xingchen_account_login);
        mWechatLogin = findViewById(R.id.xingchen_wechat_login);
        // GONE removes the WeChat entry from the layout entirely when WeChat login is off; its
        // click listener is still attached but cannot be reached.
        mWechatLogin.setVisibility(AppManager.getInstance().isWechatEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mAccountDelete.setOnClickListener(this);
        mPasswordDelete.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mPrivacyProtocol.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mWechatLogin.setOnClickListener(this);

        // The clear icon shows as soon as the field holds any character and turns INVISIBLE when
        // it is empty, which keeps its space so the input does not shift. Clearing through
        // accountDelete also fires this watcher and hides the icon again.
        mAccount.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAccountDelete.setVisibility(mAccount.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // The same rule applies to the password clear icon, checked on the untrimmed text, so a
        // password of only spaces still shows it.
        mPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPasswordDelete.setVisibility(mPassword.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void initView() {
        // Order matters here: setDefaultUI may show the quick-game entry when getRegisterWay()
        // returns 1, and hideQuickGameUI then hides it again if a saved user exists. Swapping the
        // two would bring the entry back for a returning user.
        isShowBackUI();
        setDefaultUI();
        hideQuickGameUI();
        registerWechatLoginEvent();
    }

    /**
     * 设置默认UI
     */
    private void setDefaultUI() {
        if (MetaInfo.hasShowLogo() && MetaInfo.isAlvoVel()) {
            ((ImageView) findViewById(R.id.xingchen_logo)).setImageResource(R.drawable.xingchen_alvovel_logo);
        }
        // Only the value 1 turns the quick-game entry on; any other value leaves it as the layout
        // declares it.
        if (getRegisterWay() == 1) {
            mQuickGame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The base handler sees every click first, then the view id picks one action here; ids not
        // listed do nothing more in this class.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.xingchen_account_delete) {
            accountDelete();
        } else if (id == R.id.xingchen_password_delete) {
            passwordDelete();
        } else if (id == R.id.xingchen_password_visibility) {
            setPasswordVisibility();
        } else if (id == R.id.xingchen_user_protocol) {
            // The event is saved before the protocol page opens, and both the event and the page
            // read the register URL from the stored UrlInfo object.
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginProtocol(
                    EventConstants.XC_USER_PROTOCOL_DIALOG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getRegisterUrl()
            ));
            openProtocol(ProtocolActivity.USER_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getRegisterUrl());
        } else if (id == R.id.xingchen_privacy_protocol) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginProtocol(
                    EventConstants.XC_PRIVACY_PROTOCOL_DIALOG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getPrivacyUrl()
            ));
            openProtocol(ProtocolActivity.PRIVACY_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getPrivacyUrl());
        } else if (id == R.id.xingchen_enter_game) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginButton(EventConstants.XC_REGISTER_ACCOUNT));
            enterGame();
        } else if (id == R.id.xingchen_quick_game) {
            loginWayEvent(EventConstants.XC_PAGE_ACCOUNT_REGISTER_LOGIN, EventConstants.XC_PAGE_BUTTON_QUICK);
            quickGame();
        } else if (id == R.id.xingchen_phone_login) {
            loginWayEvent(EventConstants.XC_PAGE_ACCOUNT_REGISTER_LOGIN, EventConstants.XC_PAGE_BUTTON_PHONE);
            jumpToPhoneLoginActivity();
        } else if (id == R.id.xingchen_account_login) {
            loginWayEvent(EventConstants.XC_PAGE_ACCOUNT_REGISTER_LOGIN, EventConstants.XC_PAGE_BUTTON_ALREADY_ACCOUNT);
            jumpToAccountLoginActivity();
        } else if (id == R.id.xingchen_back) {
            // The back arrow, visible only under the isShowBackUI condition, logs the one-key
            // button and returns to one-key login.
            loginWayEvent(EventConstants.XC_PAGE_ACCOUNT_REGISTER_LOGIN, EventConstants.XC_PAGE_BUTTON_ONEKEY);
            backToOneKeyLogin();
        } else if (id == R.id.xingchen_wechat_login) {
            loginWayEvent(EventConstants.XC_PAGE_ACCOUNT_REGISTER_LOGIN, EventConstants.XC_PAGE_BUTTON_WECHAT);
            WeChatManager.getInstance().login(getClass().getName());
        }
    }

    /**
     * 是否显示一键登录返回UI
     */
    private void isShowBackUI() {
        // The back arrow shows only when both the stored one-key switch and the HAS_PHONE_INFO
        // flag are true; if either is false, it is hidden with GONE.
        if (SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).isShowOneKeyLogin()
                && SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO")) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏快速登录UI
     */
    private void hideQuickGameUI() {
        // Any non-null user returned for argument 0 hides the quick-game entry, overriding
        // setDefaultUI; a null result leaves the entry as it was.
        User user = UserDao.getInstance().getLatestLoginUser(0);
        if (user != null) {
            mQuickGame.setVisibility(View.GONE);
        }
    }

    /**
     * 删除账号
     */
    private void accountDelete() {
        mAccount.setText("");
    }

    /**
     * 删除密码
     */
    private void passwordDelete() {
        mPassword.setText("");
    }

    /**
     * 设置密码可见性
     */
    private void setPasswordVisibility() {
        // On the first tap (flag false), the icon becomes the visible drawable and the text is
        // drawn unmasked. The next tap restores PasswordTransformationMethod and the hidden
        // drawable. The flag flips after either branch, so the icon and the flag stay in step.
        if (!mIsPasswordVisibility) {
            mPasswordVisibility.setImageResource(R.drawable.xingchen_password_visible);
            TransformationMethod transformationMethod = HideReturnsTransformationMethod.getInstance();
            mPassword.setTransformationMethod(transformationMethod);
        } else {
            TransformationMethod transformationMethod = PasswordTransformationMethod.getInstance();
            mPassword.setTransformationMethod(transformationMethod);
            mPasswordVisibility.setImageResource(R.drawable.xingchen_password_invisible);
        }
        mIsPasswordVisibility = !mIsPasswordVisibility;
    }


    /**
     * 进入游戏
     */
    private void enterGame() {
        // Both inputs are trimmed, so "  ab12  " is checked and sent as "ab12", and a value of
        // only spaces counts as empty. Checks run in order and the first failure shows its toast
        // and returns, so at most one message appears and the agreement box is only checked once
        // both inputs pass.
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        if (account.isEmpty()) {
            showToast("请先输入账号");
            return;
        }
        if (password.isEmpty()) {
            showToast("请先输入密码");
            return;
        }
        if (!VerifyUtil.isAccountLegal(account)) {
            showToast("请输入6-20位英文加数字进行账号注册");
            return;
        }
        if (!VerifyUtil.isPasswordLegal(password)) {
            showToast("密码不符合要求");
            return;
        }
        if (!mProtocolCheckBox.isChecked()) {
            showToast("请先同意用户协议哦");
            return;
        }

        // The progress dialog stays up until the callback runs, and the callback hides it first on
        // every outcome.
        showMyDialog();
        HttpHelperUtils.accountRegister(account, password, new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> result) {
                hideMyDialog();
                int statusCode = result.getStatusCode();
                User user = result.getData();
                // 9: 注册成功
                if (statusCode == StatusCode.ACCOUNT_REGISTER_SUCCESS) {
                    // On success the returned user is marked as an account user before the screen
                    // closes and the result is passed on.
                    user.setUserType(User.UserType.ACCOUNT);
                    finish();
                } else {
                    // On any other code the server message is shown and the screen stays open with
                    // the inputs intact.
                    showToast(result.getMessage());
                }
                // This runs on success and failure alike, handing over the status code and
                // whatever data the result holds.
                action.handlerResult(statusCode, user);
            }
        });
    }

}
