/*
 * Shows a screen for an account login problem with two ways out, contacting support or going back
 * to account login, and each closes this screen first. On creation it saves a tracking event and
 * subscribes a listener to LoginEvent on the global event manager, so a successful login reported
 * from elsewhere also closes the screen. The listener is kept in a field so it can be unregistered
 * when registering again and on destroy.
 */
package com.velvonex.plugin.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvonex.base.event.GlobalEventManager;
import com.velvonex.base.event.LoginEvent;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

/**
 * @desc: 账号登录异常提示页面
 */

public class AccountInfoErrorTipActivity extends BaseActivity implements View.OnClickListener {
    private Button mContactService;
    private Button mContinueLogin;
    private GlobalEventManager.EventListener mLoginEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.invokeXcAppease());
        registerLoginEvent();
    }

    protected void registerLoginEvent() {
        Log.d("registerLoginEvent");
        // Any earlier listener is dropped first, so calling this again leaves one registration
        // rather than two, and a LoginEvent cannot reach a stale listener.
        unregisterLoginEvent();
        mLoginEventListener = new GlobalEventManager.EventListener() {
            @Override
            public void onEvent(Object event) {
                try {
                    // Events of other types are ignored, and a LoginEvent that reports failure
                    // leaves the screen open. Any exception raised while handling is printed
                    // instead of reaching the event manager.
                    if (event instanceof LoginEvent) {
                        Log.d("AccountInfoErrorTipActivity onEvent");
                        boolean isLoginSuccess = ((LoginEvent) event).isLoginSuccess();
                        if (isLoginSuccess) {
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        GlobalEventManager.getInstance().register(LoginEvent.class, mLoginEventListener);
    }

    private void unregisterLoginEvent() {
        if (mLoginEventListener != null) {
            GlobalEventManager.getInstance().unregister(LoginEvent.class, mLoginEventListener);
            mLoginEventListener = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the manager from keeping, and later calling back, a listener
        // tied to a destroyed activity.
        unregisterLoginEvent();
    }

    public void initVariable() {
        mContactService = findViewById(R.id.xingchen_btn_contact_service);
        mContinueLogin = findViewById(R.id.xingchen_continue_login);
    }

    public void initListener() {
        mContactService.setOnClickListener(this);
        mContinueLogin.setOnClickListener(this);
    }

    public void initView() {
    }

    public int getContentView() {
        return R.layout.xingchen_activity_account_info_error_tip;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.xingchen_btn_contact_service) {
            contactService();
        } else if (id == R.id.xingchen_continue_login) {
            // The screen is finished before the login screen starts, and the zero resources passed
            // to overridePendingTransition suppress the switch animation.
            finish();
            startActivity(new Intent(this, AccountLoginActivity.class));
            overridePendingTransition(0, 0);
        }
    }

    // 联系客户
    private void contactService() {
        finish();
        Bundle bundle = new Bundle();
        // The bundle is tagged with ACCOUNT_ERROR_FAIL under FROM_WHERE, both constants of
        // ContactServiceActivity, so the support screen receives where it was opened from.
        bundle.putInt(ContactServiceActivity.FROM_WHERE, ContactServiceActivity.ACCOUNT_ERROR_FAIL);
        startActivity(true, bundle, ContactServiceActivity.class);
    }
}
