/*
 * Resets a forgotten password by phone. The user asks for an SMS code, enters it with a new
 * password, and on success is sent to AccountLoginActivity with the phone and password.
 * initVariable looks up the views, initListener then attaches click listeners and text watchers to
 * them, and onClick routes each view id to one private handler. Code requests are guarded by an
 * AtomicBoolean that is set when a request starts and cleared only on a failed response or when
 * the 60-second countdown ends, so taps in between do nothing. The countdown runs on a daemon
 * Timer whose ticks are posted to the UI thread, and onDestroy cancels it.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.plugin.utils.VerifyUtil;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    // 返回
    private ImageView mBack;
    // 手机号输入框
    private EditText mPhoneNumber;
    // 验证码输入框
    private EditText mVerifyCode;
    // 清空手机号
    private ImageView mPhoneDelete;
    // 清空验证码
    private ImageView mVerifyCodeDelete;
    // 获取验证码
    private Button mGetVerifyCode;
    // 重置密码
    private Button mResetPassword;
    // 联系客服
    private TextView mContactService;
    // 密码输入框
    private EditText mPassword;
    // 清空密码
    private ImageView mPasswordDelete;
    // 密码是否可见
    private boolean mIsPasswordVisibility = false;
    // 切换密码是否可见
    private ImageView mPasswordVisibility;

    // 验证码防抖
    private final AtomicBoolean mVerifyState = new AtomicBoolean(false);
    // 倒计时
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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

    /**
     * Looks up every view this screen uses. initListener and all the click handlers dereference
     * these fields, so this must run before them.
     */
    @Override
    public void initVariable() {
        mBack = findViewById(R.id.xingchen_back);
        mPhoneNumber = findViewById(R.id.xingchen_edit_phone);
        mVerifyCode = findViewById(R.id.xingchen_edit_verify_code);
        mPhoneDelete = findViewById(R.id.xingchen_phone_delete);
        mVerifyCodeDelete = findViewById(R.id.xingchen_verify_code_delete);
        mGetVerifyCode = findViewById(R.id.xingchen_get_verify_code);
        mResetPassword = findViewById(R.id.xingchen_reset_password);
        mContactService = findViewById(R.id.xingchen_contact_service);
        mPassword = findViewById(R.id.xingchen_edit_password);
        mPasswordDelete = findViewById(R.id.xingchen_password_delete);
        mPasswordVisibility = findViewById(R.id.xingchen_password_visibility);

        // 百悠不显示联系客服
        if (MetaInfo.isAlvoVel()) {
            // INVISIBLE rather than GONE keeps the view's space in the layout, and the click
            // listener attached in initListener is still set on it.
            mContactService.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mGetVerifyCode.setOnClickListener(this);
        mPhoneDelete.setOnClickListener(this);
        mVerifyCodeDelete.setOnClickListener(this);
        mResetPassword.setOnClickListener(this);
        mContactService.setOnClickListener(this);
        // Each watcher shows its clear icon only while its field holds text, reading the field
        // itself rather than s. For example, deleting the last digit of the phone hides its icon.
        mPhoneNumber.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPhoneDelete.setVisibility((mPhoneNumber.getText().toString().isEmpty()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mVerifyCode.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mVerifyCodeDelete.setVisibility((mVerifyCode.getText().toString().isEmpty()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mPasswordDelete.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);
        mPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPasswordDelete.setVisibility((mPassword.getText().toString().isEmpty()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void initView() {
        // Prefills phone and code only when the launching intent carries a non-empty
        // "action_params" bundle; otherwise both fields stay as the layout defines them.
        Bundle bundle = getIntent().getBundleExtra("action_params");
        if (bundle != null && !bundle.isEmpty()) {
            mPhoneNumber.setText(bundle.getString("phone"));
            mVerifyCode.setText(bundle.getString("verify_code"));
        }
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_activity_forget_password;
    }

    @Override
    public void onClick(View v) {
        // Each registered view id maps to one handler; a click from any other id does nothing.
        int id = v.getId();
        if (id == R.id.xingchen_back) {
            back();
        } else if (id == R.id.xingchen_phone_delete) {
            phoneDelete();
        } else if (id == R.id.xingchen_verify_code_delete) {
            verifyCodeDelete();
        } else if (id == R.id.xingchen_get_verify_code) {
            getVerifyCode();
        } else if (id == R.id.xingchen_reset_password) {
            resetPassword();
        } else if (id == R.id.xingchen_contact_service) {
            contactService();
        } else if (id == R.id.xingchen_password_delete) {
            passwordDelete();
        } else if (id == R.id.xingchen_password_visibility) {
            setPasswordVisibility();
        }
    }

    /**
     * 清空密码
     */
    private void passwordDelete() {
        mPassword.setText("");
    }

    /**
     * 密码是否显示
     */
    private void setPasswordVisibility() {
        // mIsPasswordVisibility holds the state this method last applied and starts as masked.
        // When false, the field switches to plain text via HideReturnsTransformationMethod with
        // the visible icon; otherwise it goes back to PasswordTransformationMethod with the
        // invisible icon. The flag flips after either branch.
        if (!mIsPasswordVisibility) {
            mPasswordVisibility.setImageResource(R.drawable.xingchen_password_visible);
            HideReturnsTransformationMethod hideReturnsTransformationMethod = HideReturnsTransformationMethod.getInstance();
            mPassword.setTransformationMethod(hideReturnsTransformationMethod);
        } else {
            PasswordTransformationMethod passwordTransformationMethod = PasswordTransformationMethod.getInstance();
            mPassword.setTransformationMethod(passwordTransformationMethod);
            mPasswordVisibility.setImageResource(R.drawable.xingchen_password_invisible);
        }
       mIsPasswordVisibility = !mIsPasswordVisibility;
    }

    /**
     * 清空输入的手机号
     */
    private void phoneDelete() {
        mPhoneNumber.setText("");
    }

    /**
     * 清空输入的验证码
     */
    private void verifyCodeDelete() {
        mVerifyCode.setText("");
    }

    /**
     * 倒计时
     */
    private void schedule() {
        // The daemon flag means this Timer thread does not keep the process alive. Keeping the
        // reference in mTimer lets onDestroy cancel it.
        Timer timer = new Timer(true);
        mTimer = timer;
        timer.schedule(new TimerTask() {

            // Seconds left. It is read and decremented only inside the UI-thread runnable, so each
            // tick sees the value left by the previous one.
            private int time = 60;

            @Override
            public void run() {
                ThreadPoolUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: the first tick fires at delay 0 and shows 60s, then the
                        // post-decrement shows 59 down to 1 on later ticks. The 61st tick, about
                        // 60 seconds in, sees 0, clears the debounce flag, stops the timer and
                        // re-enables the button.
                        if (time == 0) {
                            verifyEnd();
                            timer.cancel();
                            mGetVerifyCode.setClickable(true);
                            mGetVerifyCode.setText("获取验证码");
                            mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.xingchen_selector_verification_code_button));
                        } else if (time >= 10) {
                            // Values of 10 and up print as "重新获取(10s)"; from 9 down the number is
                            // padded with spaces, as in "重新获取( 9s )".
                            mGetVerifyCode.setText(String.format("重新获取(%ss)", time--));
                        } else {
                            mGetVerifyCode.setText(String.format("重新获取( %ss )", time--));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * 发送验证码
     */
    private void getVerifyCode() {
        // Only a non-blank phone is checked here; if the server rejects the number, its message is
        // shown in the failure branch below.
        String phone = mPhoneNumber.getText().toString().trim();
        if (phone.isEmpty()) {
            showToast("请先输入手机号");
            return;
        }

        // verifyState succeeds only while no request or countdown is active, so repeat taps in
        // that time are dropped without a toast.
        if (verifyState()) {
            showMyDialog();
            HttpHelperUtils.sendCode(phone, HttpHelperUtils.FORGET_PASSWORD, "", new HttpCallBack<String>() {
                @Override
                public void onFinished(ResponseResult<String> result) {
                    hideMyDialog();
                    // Status code 1 counts as sent. The button is disabled and the countdown
                    // starts, which keeps the debounce flag set until the countdown ends. Any
                    // other code clears the flag at once so the user can retry.
                    if (result.getStatusCode() == 1) {
                        showToast("验证码已发送，请注意查收");
                        mGetVerifyCode.setClickable(false);
                        mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.xingchen_verification_code_disable));
                        schedule();
                    } else {
                        verifyEnd();
                        showToast(result.getMessage());
                    }
                }
            });
        }
    }

    // 验证码防抖
    private boolean verifyState() {
        // compareAndSet returns true only on the false-to-true change, so two quick taps cannot
        // both start a request.
        return mVerifyState.compareAndSet(false, true);
    }

    // 验证码防抖
    private void verifyEnd() {
        // Sets the flag back to false; calling it when the flag is already false changes nothing.
        mVerifyState.compareAndSet(true, false);
    }

    private void back() {
        // The empty bundle carries neither phone nor password, unlike the success path in
        // resetPassword.
        startActivity(true, new Bundle(), AccountLoginActivity.class);
    }

    /**
     * 忘记密码
     */
    private void resetPassword() {
        // All three inputs are trimmed, so a password with leading or trailing spaces is checked
        // and sent without them.
        String phone = mPhoneNumber.getText().toString().trim();
        String captcha = mVerifyCode.getText().toString().trim();
        String password = mPassword.getText().toString().trim();

        // Checks run in field order and stop at the first failure. If every field is empty, only
        // the phone message is shown.
        if (phone.isEmpty()) {
            showToast("请先输入手机号");
            return;
        }

        if (captcha.isEmpty()) {
            showToast("请先输入验证码");
            return;
        }

        if (password.isEmpty()) {
            showToast("请先输入密码");
            return;
        }

        // Rules beyond non-empty come from VerifyUtil.isPasswordLegal, and the request is sent
        // only if it accepts the password.
        if (!VerifyUtil.isPasswordLegal(password)) {
            showToast("密码不符合要求");
            return;
        }

        showMyDialog();
        HttpHelperUtils.forgetPassword("", phone, captcha, password, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                hideMyDialog();
                Log.d("forgetPassword:" + result);
                // On status 1, the trimmed phone and new password go to AccountLoginActivity under
                // the keys "phone" and "password". Otherwise the server message is shown and the
                // inputs stay filled for another try.
                if (result.getStatusCode() == 1) {
                    showToast("密码修改成功~");
                    Bundle bundle = new Bundle();
                    bundle.putString("phone",phone);
                    bundle.putString("password",password);
                    startActivity(true, bundle, AccountLoginActivity.class);
                } else {
                    showToast(result.getMessage());
                }
            }
        });
    }

    /**
     * 联系客服
     */
    private void contactService() {
        // Passes false to startActivity, whereas back and the reset success path pass true.
        startActivity(false, new Bundle(), ContactServiceActivity.class);
    }
}
