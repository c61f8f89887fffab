/*
 * Prompt screen that closes itself once a login succeeds. On creation it saves a tracking event
 * and subscribes to LoginEvent through GlobalEventManager; onDestroy removes that subscription.
 * The close button finishes the screen. The contact-service button finishes it and opens
 * ContactServiceActivity tagged with NORMAL_LOGIN_FAIL.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velvonex.base.event.GlobalEventManager;
import com.velvonex.base.event.LoginEvent;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

/**
 * 登录失败提示
 */
public class LoginFailTipActivity extends BaseActivity implements View.OnClickListener {

    private Button mContactService;

    private ImageView mIvClose;

    private GlobalEventManager.EventListener mLoginEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.invokeXcAppease());

        registerLoginEvent();
    }

    /**
     * Unregisters any earlier listener first, so a repeat call leaves one subscription instead of
     * stacking duplicates.
     */
    protected void registerLoginEvent() {
        Log.d("registerLoginEvent");
        unregisterLoginEvent();
        mLoginEventListener = new GlobalEventManager.EventListener() {
            @Override
            public void onEvent(Object event) {
                // Events other than LoginEvent, and failed logins, leave the screen open.
                // Exceptions thrown while handling are printed and not passed back to
                // GlobalEventManager.
                try {
                    if (event instanceof LoginEvent) {
                        Log.d("LoginFailTipActivity onEvent");
                        LoginEvent loginEvent = (LoginEvent) event;
                        if (loginEvent.isLoginSuccess()) {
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
        // The null check and reset make this safe to call twice, so both registerLoginEvent and
        // onDestroy can use it.
        if (mLoginEventListener != null) {
            GlobalEventManager.getInstance().unregister(LoginEvent.class, mLoginEventListener);
            mLoginEventListener = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterLoginEvent();
    }

    @Override
    public void initVariable() {
        mContactService = findViewById(R.id.xingchen_contact_service);
        mIvClose = findViewById(R.id.xingchen_close);
    }

    @Override
    public void initListener() {
        mContactService.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_activity_login_fail_tip;
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs first, then this screen handles its own two ids.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.xingchen_contact_service) {
            contactService();
        } else if (id == R.id.xingchen_close) {
            finish();
        }
    }

    private void contactService() {
        // Finishes this screen before starting the next one, and tags the launch with
        // NORMAL_LOGIN_FAIL under the FROM_WHERE key.
        this.finish();
        Bundle bundle = new Bundle();
        // 从哪里来
        bundle.putInt(ContactServiceActivity.FROM_WHERE, ContactServiceActivity.NORMAL_LOGIN_FAIL);
        startActivity(true, bundle, ContactServiceActivity.class);
    }
}
