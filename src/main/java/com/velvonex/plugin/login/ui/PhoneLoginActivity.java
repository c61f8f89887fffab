/*
 * Runs the phone-number login screen, where one request both logs in and registers. initVariable
 * binds the views and loads the latest phone-type user. initListener and initView use those
 * fields, so initVariable has to run before them. getVerifyCode asks the server for a code under
 * an atomic flag and, on success, starts a one-second countdown that unlocks the button again at
 * zero. enterGame checks the inputs, calls phoneLogin, builds a User from the reply and hands it
 * to action.handlerResult, closing the screen unless the server reports PHONE_LOGIN_FAIL.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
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
import com.velvonex.plugin.utils.WeChatManager;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class PhoneLoginActivity extends BaseAccountActivity implements View.OnClickListener{

    private ImageView mBack;
    private EditText mPhoneNumber;
    private ImageView mPhoneDelete;
    private EditText mVerifyCode;
    private ImageView mVerifyCodeDelete;
    private Button mGetVerifyCode;
    private CheckBox mProtocolCheckBox;
    private TextView mUserProtocol;
    private TextView mPrivacyProtocol;
    private Button mEnterGame;
    private TextView mAccountLogin;
    private TextView mQuickGame;
    private TextView mWechatLogin;
    /**
     * Most recent phone-type user from UserDao, or null when there is none; it is used only to
     * prefill the phone field.
     */
    private User mCurrentUser;
    /**
     * Holds the countdown Timer that schedule creates, so onDestroy can cancel it.
     */
    private Timer mTimer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen, so it no longer updates its views or holds it.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.xingchen_back);
        mPhoneNumber = findViewById(R.id.xingchen_edit_phone);
        mVerifyCode = findViewById(R.id.xingchen_edit_verify_code);
        mPhoneDelete = findViewById(R.id.xingchen_phone_delete);
        mVerifyCodeDelete = findViewById(R.id.xingchen_verify_code_delete);
        mGetVerifyCode = findViewById(R.id.xingchen_get_verify_code);
        mProtocolCheckBox = findViewById(R.id.xingchen_protocol_checkbox);
        mUserProtocol = findViewById(R.id.xingchen_user_protocol);
        mPrivacyProtocol = findViewById(R.id.xingchen_privacy_protocol);
        mEnterGame = findViewById(R.id.xingchen_enter_game);
        mAccountLogin = findViewById(R.id.xingchen_account_login);
        mQuickGame = findViewById(R.id.xingchen_quick_game);
        mWechatLogin = findViewById(R.id.xingchen_wechat_login);
        // GONE takes the WeChat link out of the layout entirely when AppManager reports WeChat as
        // disabled.
        mWechatLogin.setVisibility(AppManager.getInstance().isWechatEnabled() ? View.VISIBLE : View.GONE);
        mCurrentUser = UserDao.getInstance().getLatestLoginUser(User.UserType.PHONE);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mPhoneDelete.setOnClickListener(this);
        mVerifyCodeDelete.setOnClickListener(this);
        mGetVerifyCode.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mPrivacyProtocol.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        mWechatLogin.setOnClickListener(this);

        mPhoneNumber.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the clear icon's space, so the input row does
                // not shift as the user types or clears.
                mPhoneDelete.setVisibility(mPhoneNumber.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });

        mVerifyCode.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mVerifyCodeDelete.setVisibility(mVerifyCode.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void initView() {
        // hideQuickGameUI must run after setDefaultView. Register way 1 makes the quick-game link
        // visible, and only the later call can hide it again when a type-0 user exists.
        isShowBackUI();
        setDefaultView();
        hideQuickGameUI();
        setDefaultPhoneNumber();
        registerWechatLoginEvent();
    }

    private void setDefaultView(){
        if (MetaInfo.hasShowLogo() && MetaInfo.isAlvoVel()){
            ImageView xingchen_logo = findViewById(R.id.xingchen_logo);
            xingchen_logo.setImageResource(R.drawable.xingchen_alvovel_logo);
        }

        // Register way 1 shows both the account and quick-game links, and way 3 shows only the
        // account link. Any other value leaves both as the layout defines them.
        if (getRegisterWay() == 1){
            mAccountLogin.setVisibility(View.VISIBLE);
            mQuickGame.setVisibility(View.VISIBLE);
        }else if (getRegisterWay() == 3){
            mAccountLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getContentView() {
        if (MetaInfo.hasShowLogo()){
            return R.layout.xingchen_activity_phone_login_with_logo;
        }else {
            return R.layout.xingchen_activity_phone_login_no_logo;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.xingchen_enter_game) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginButton(EventConstants.XC_LOGIN_PHONE));
            enterGame();
        } else if (id == R.id.xingchen_phone_delete) {
            phoneDelete();
        } else if (id == R.id.xingchen_verify_code_delete) {
            verifyCodeDelete();
        } else if (id == R.id.xingchen_get_verify_code) {
            getVerifyCode();
        } else if (id == R.id.xingchen_account_login) {
            loginWayEvent(EventConstants.XC_PAGE_PHONE_REGISTER_LOGIN, EventConstants.XC_PAGE_BUTTON_ACCOUNT);
            jumpToAccountLoginActivity();
        } else if (id == R.id.xingchen_user_protocol) {
            // The register URL comes from the stored UrlInfo, and the same URL goes to the
            // tracking event and to the page that opens.
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginProtocol(EventConstants.XC_USER_PROTOCOL_DIALOG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getRegisterUrl()));
            openProtocol(ProtocolActivity.USER_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getRegisterUrl());
        } else if (id == R.id.xingchen_privacy_protocol) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickXcLoginProtocol(EventConstants.XC_PRIVACY_PROTOCOL_DIALOG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getPrivacyUrl()));
            openProtocol(ProtocolActivity.PRIVACY_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getPrivacyUrl());
        } else if (id == R.id.xingchen_quick_game) {
            loginWayEvent(EventConstants.XC_PAGE_PHONE_REGISTER_LOGIN, EventConstants.XC_PAGE_BUTTON_QUICK);
            quickGame();
        } else if (id == R.id.xingchen_back) {
            loginWayEvent(EventConstants.XC_PAGE_PHONE_REGISTER_LOGIN, EventConstants.XC_PAGE_BUTTON_ONEKEY);
            backToOneKeyLogin();
        } else if (id == R.id.xingchen_wechat_login) {
            loginWayEvent(EventConstants.XC_PAGE_PHONE_REGISTER_LOGIN, EventConstants.XC_PAGE_BUTTON_WECHAT);
            WeChatManager.getInstance().login(getClass().getName());
        }
    }

    private void enterGame(){

        String phoneNumber = mPhoneNumber.getText().toString().trim();
        String verifyCode = mVerifyCode.getText().toString().trim();

        // The checks run in order: phone number, then code, then agreement. The first one that
        // fails shows its toast and returns, so no request is sent.
        if (phoneNumber.isEmpty()){
            showToast("请先输入手机号");
            return;
        }
        if (verifyCode.isEmpty()){
            showToast("请先输入验证码");
            return;
        }
        if (!mProtocolCheckBox.isChecked()){
            showToast("请先同意用户协议哦");
            return;
        }

        // The progress dialog opens before the request, and the callback hides it first on every
        // outcome.
        showMyDialog();

        HttpHelperUtils.phoneLogin(phoneNumber, verifyCode, new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                hideMyDialog();

                int statusCode = responseResult.getStatusCode();
                User user = new User();
                // On PHONE_LOGIN_FAIL the handler still gets a result, but with an empty User. The
                // screen stays open so another attempt can be made.
                if (statusCode == StatusCode.PHONE_LOGIN_FAIL){
                    showToast(responseResult.getMessage());
                    action.handlerResult(statusCode, user);
                    return;
                }

                // Every status other than PHONE_LOGIN_FAIL reaches this point and copies the
                // authorize code and user name from the response data.
                user.setAuthorizeCode(responseResult.getData().getAuthorizeCode());
                user.setUserName(responseResult.getData().getUserName());

                // Only PHONE_REGISTER_SUCCESS carries a password and marks the user as newly
                // registered. PHONE_LOGIN_SUCCESS marks it false, and any other code leaves the
                // flag at User's default.
                if (statusCode == StatusCode.PHONE_REGISTER_SUCCESS){
                    user.setPassword(responseResult.getData().getPassword());
                    user.setRegister(true);
                }else if (statusCode == StatusCode.PHONE_LOGIN_SUCCESS){
                    user.setRegister(false);
                }

                // Stores false under IS_ACCOUNT_LOGIN_PAGE for every non-failure result, before
                // the handler runs.
                SharedPreferencesHelper.save("IS_ACCOUNT_LOGIN_PAGE", false);

                // The phone number comes from the trimmed input captured before the request, not
                // from the response.
                user.setPhoneNumber(phoneNumber);
                user.setUserType(User.UserType.PHONE);

                action.handlerResult(statusCode, user);

                // The screen closes only after the handler has received the user.
                PhoneLoginActivity.this.finish();

            }
        });
    }

    private void phoneDelete(){
        mPhoneNumber.setText("");
    }
    private void verifyCodeDelete(){
        mVerifyCode.setText("");
    }
    private void schedule(){
        // true makes the timer thread a daemon. Its tasks run off the main thread, so each tick
        // posts its view changes to the UI thread.
        Timer timer = new Timer(true);
        mTimer = timer;
        TimerTask timerTask = new TimerTask() {
            // The counter belongs to this single task and starts at 60. Ticks show 60 down to 1,
            // and the 61st tick sees 0 and resets, so the lockout lasts about a minute.
            private int time = 60;

            @Override
            public void run() {
                PhoneLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time == 0){
                            // At zero the flag is cleared so a new code can be requested, the
                            // timer stops and the button gets back its text, background and
                            // clickability.
                            verifyEnd();
                            timer.cancel();
                            mGetVerifyCode.setClickable(true);
                            mGetVerifyCode.setText("获取验证码");
                            mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.xingchen_selector_verification_code_button));
                            return;
                        }

                        // The value is shown and then decremented. At 12 the text reads
                        // "重新获取(12s)" and time becomes 11. Single digits get padding spaces, so 5
                        // shows "重新获取( 5s )".
                        if (time >= 10){
                            mGetVerifyCode.setText(String.format("重新获取(%ss)", time--));
                        }else {
                            mGetVerifyCode.setText(String.format("重新获取( %ss )", time--));
                        }
                    }
                });
            }
        };
        // The first tick runs at once and then one runs every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    private void getVerifyCode(){

        String phoneNumber = mPhoneNumber.getText().toString().trim();

        if (phoneNumber.isEmpty()){
            showToast("请先输入手机号");
            return;
        }
        // verifyState claims the flag atomically. While a send is in flight or a countdown is
        // running, further taps do nothing and show no message.
        if (verifyState()){
            showMyDialog();

            HttpHelperUtils.sendCode(phoneNumber, HttpHelperUtils.PHONE_LOGIN_AND_REGISTER, "", new HttpCallBack<String>() {
                @Override
                public void onFinished(ResponseResult<String> responseResult) {

                    hideMyDialog();

                    int statusCode = responseResult.getStatusCode();
                    // Status 1 means the code was sent: the button locks and the countdown starts.
                    // Any other status releases the flag at once, so the user can retry.
                    if (statusCode == 1){
                        showToast("验证码已发送，请注意查收");
                        mGetVerifyCode.setClickable(false);
                        mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.xingchen_verification_code_disable));
                        schedule();
                    }else {
                        verifyEnd();
                        showToast(responseResult.getMessage());
                    }
                }
            });
        }
    }

    /**
     * True from a successful claim in getVerifyCode until the send fails or the countdown reaches
     * zero.
     */
    private final AtomicBoolean mVerifyState = new AtomicBoolean(false);

    private boolean verifyState(){
        return mVerifyState.compareAndSet(false, true);
    }
    private void verifyEnd(){
        // Clearing is a no-op when the flag is already false, so calling it twice is harmless.
        mVerifyState.compareAndSet(true, false);
    }

    private void isShowBackUI(){
        // The back arrow to one-key login shows only when the config switch enables one-key login
        // and HAS_PHONE_INFO is stored as true.
        if (SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class).isShowOneKeyLogin() && SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO")){
            mBack.setVisibility(View.VISIBLE);
        }else {
            mBack.setVisibility(View.GONE);
        }
    }

    private void hideQuickGameUI(){
        // Any stored latest user of type 0 hides the quick-game link. When none exists, the
        // visibility set by setDefaultView stays.
        User user = UserDao.getInstance().getLatestLoginUser(0);
        if (user != null){
            mQuickGame.setVisibility(View.GONE);
        }
    }

    private void setDefaultPhoneNumber(){
        // With no earlier phone user the field stays empty.
        if (mCurrentUser != null){
            mPhoneNumber.setText(mCurrentUser.getPhoneNumber());
        }
    }

}
