/*
 * Shows a pre-made account name and password received in the intent, and registers that account
 * when the user enters the game. getQuickAccountData reads the User from the "action_params"
 * bundle, and initView fills two fields that cannot be edited. enterGame requires the agreement
 * box and calls accountRegister with those credentials. On ACCOUNT_REGISTER_SUCCESS the user is
 * tagged ACCOUNT, passed to Screenshot.save and the handler, and the screen closes. On any other
 * status the server message is shown and the screen stays open. The other links record a tracking
 * event and switch to another login screen.
 */
package com.velvonex.plugin.login.ui;

import android.content.Intent;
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
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventConstants;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.plugin.utils.Screenshot;
import com.velvonex.sdk.mkt.R;

public class QuickAccountActivity extends BaseAccountActivity implements View.OnClickListener {

    public static final String USER = "USER";
    private ImageView mBack;
    private EditText mAccount;
    private EditText mPassword;
    private ImageView mPasswordVisibility;
    private CheckBox mProtocolCheckBox;
    private TextView mUserProtocol;
    private TextView mPrivacyProtocol;
    private Button mEnterGame;
    private TextView mAccountRegister;
    private TextView mPhoneLogin;
    private TextView mAccountLogin;
    private boolean mIsPasswordVisibility = false;    // 密码是否可见
    private User mUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        // Runs before the views are bound; it only sets mUser, which initView and enterGame read
        // later.
        getQuickAccountData();
        mBack = findViewById(R.id.xingchen_back);
        mAccount = findViewById(R.id.xingchen_edit_account);
        mPassword = findViewById(R.id.xingchen_edit_password);

        mPasswordVisibility = findViewById(R.id.xingchen_password_visibility);
        mProtocolCheckBox = findViewById(R.id.xingchen_protocol_checkbox);
        mUserProtocol = findViewById(R.id.xingchen_user_protocol);
        mPrivacyProtocol = findViewById(R.id.xingchen_privacy_protocol);
        mEnterGame = findViewById(R.id.xingchen_enter_game);
        mAccountRegister = findViewById(R.id.xingchen_account_register);
        mPhoneLogin = findViewById(R.id.xingchen_phone_login);
        mAccountLogin = findViewById(R.id.xingchen_account_login);
    }


    private void getQuickAccountData(){
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("action_params");
        mUser = new User();
        // With no extras, mUser stays an empty User. A present bundle without the USER key leaves
        // mUser null, and initView and enterGame check for that.
        if (bundle == null || bundle.isEmpty()) {
            return;
        }
        mUser = (User) bundle.getSerializable(USER);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        // The fields are made unfocusable in initView, so a tap on them fires a click instead of
        // editing, and onClick answers with a tip.
        mAccount.setOnClickListener(this);
        mPassword.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mPrivacyProtocol.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mAccountRegister.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
    }

    @Override
    public void initView() {
        isShowBackUI();
        // When mUser is null the fields keep whatever text the layout defines.
        if (mUser != null) {
            mAccount.setText(mUser.getUserName());
            mPassword.setText(mUser.getPassword());
        }
        // With focus disabled the given credentials cannot be changed, so the values sent in
        // enterGame are the ones received in the intent.
        mAccount.setFocusable(false);
        mPassword.setFocusable(false);
        if (MetaInfo.hasShowLogo() && MetaInfo.isAlvoVel()){
            ImageView xingchen_logo = findViewById(R.id.xingchen_logo);
            xingchen_logo.setImageResource(R.drawable.xingchen_alvovel_logo);
        }
    }

    private void isShowBackUI(){
        if (SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).isShowOneKeyLogin() && SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO")){
            mBack.setVisibility(View.VISIBLE);
        }else {
            mBack.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentView() {
        if (MetaInfo.hasShowLogo()){
            return R.layout.xingchen_activity_quick_account_with_logo;
        }else {
            return R.layout.xingchen_activity_quick_account_no_logo;
        }
    }

    @Override
    public void onClick(View view) {

        super.onClick(view);

        int id = view.getId();
        if (id == R.id.xingchen_edit_account) {
            showNoEditTips();
        } else if (id == R.id.xingchen_edit_password) {
            showNoEditTips();
        } else if (id == R.id.xingchen_password_visibility) {
            setPasswordVisibility();
        } else if (id == R.id.xingchen_user_protocol) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginProtocol(EventConstants.XC_USER_PROTOCOL_DIALOG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getRegisterUrl()));
            openProtocol(ProtocolActivity.USER_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getRegisterUrl());
        } else if (id == R.id.xingchen_privacy_protocol) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginProtocol(EventConstants.XC_PRIVACY_PROTOCOL_DIALOG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getPrivacyUrl()));
            openProtocol(ProtocolActivity.PRIVACY_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getPrivacyUrl());
        } else if (id == R.id.xingchen_enter_game) {
            enterGame();
        } else if (id == R.id.xingchen_account_register) {
            loginWayEvent(EventConstants.XC_PAGE_ACCOUNT_REGISTER_LOGIN, EventConstants.XC_PAGE_BUTTON_ACCOUNT);
            jumpToAccountRegisterActivity();
        } else if (id == R.id.xingchen_phone_login) {
            loginWayEvent(EventConstants.XC_PAGE_ACCOUNT_REGISTER_LOGIN, EventConstants.XC_PAGE_BUTTON_PHONE);
            jumpToPhoneLoginActivity();
        } else if (id == R.id.xingchen_account_login) {
            loginWayEvent(EventConstants.XC_PAGE_ACCOUNT_REGISTER_LOGIN, EventConstants.XC_PAGE_BUTTON_ALREADY_ACCOUNT);
            jumpToAccountLoginActivity();
        } else if (id == R.id.xingchen_back) {
            loginWayEvent(EventConstants.XC_PAGE_ACCOUNT_REGISTER_LOGIN, EventConstants.XC_PAGE_BUTTON_ONEKEY);
            backToOneKeyLogin();
        }
    }

    private void showNoEditTips(){
        ToastUtil.getInstance(QuickAccountActivity.this).showShortToast("快速游戏只需点击【进入游戏】即可畅玩~");
    }

    private void setPasswordVisibility(){
        TransformationMethod instance;
        // The first tap shows the password in plain text using HideReturnsTransformationMethod and
        // sets the flag to true. The next tap masks it again, and the taps keep alternating.
        if (!mIsPasswordVisibility){
            mPasswordVisibility.setImageResource(R.drawable.xingchen_password_visible);
            instance = HideReturnsTransformationMethod.getInstance();
            mPassword.setTransformationMethod(instance);
        }else {
            instance = PasswordTransformationMethod.getInstance();
            mPassword.setTransformationMethod(instance);
            mPasswordVisibility.setImageResource(R.drawable.xingchen_password_invisible);
        }

        mIsPasswordVisibility = !mIsPasswordVisibility;
    }
    private void enterGame(){

        if (!mProtocolCheckBox.isChecked()){
            showToast("请先同意用户协议哦");
            return;
        }
        // A null mUser makes the tap return quietly after the agreement check, with no dialog and
        // no toast.
        if (mUser == null) return;

        showMyDialog();

        // Registration uses the name and password from the intent, not the text in the fields.
        HttpHelperUtils.accountRegister(mUser.getUserName(), mUser.getPassword(),
                new HttpCallBack<User>()
                {
                    @Override
                    public void onFinished(ResponseResult<User> result)
                    {
                        hideMyDialog();
                        int statusCode = result.getStatusCode();
                        User user = result.getData();

                        // The user type is set to ACCOUNT before both Screenshot.save and the
                        // handler, so both receive it with that type.
                        if (statusCode == StatusCode.ACCOUNT_REGISTER_SUCCESS) {
                            user.setUserType(User.UserType.ACCOUNT);
                            Screenshot.save(user);
                            action.handlerResult(statusCode, user);
                            finish();
                        } else {
                            // Failure passes the response data to the handler as it arrived,
                            // without setting a type, and the screen stays open.
                            showToast(result.getMessage());
                            action.handlerResult(statusCode, user);
                        }
                    }
                });
    }
}
