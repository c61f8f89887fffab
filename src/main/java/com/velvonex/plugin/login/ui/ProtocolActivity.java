/*
 * Shows one agreement page in a web view. initVariable reads the URL and a flag from the
 * "action_params" bundle. initView adds a full-size BaseWebView to the content container, loads
 * the URL and picks the title from the flag. The close button finishes the screen, and onDestroy
 * releases the web view.
 */
package com.velvonex.plugin.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.webview.BaseWebView;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

    public static final int USER_PROTOCOL_FLAG = 1;
    public static final int PRIVACY_PROTOCOL_FLAG = 2;
    public static final String PROTOCOL_FLAG = "PROTOCOL_FLAG";
    public static final String PROTOCOL_URL = "PROTOCOL_URL";
    private TextView mProtocolTitle;
    private ImageView mProtocolClose;
    private RelativeLayout mProtocolContent;
    private int mProtocolFlag;
    private String mProtocolUrl;
    private BaseWebView webView;

    @Override
    public void initVariable() {
        mProtocolTitle = findViewById(R.id.xingchen_protocol_title);
        mProtocolClose = findViewById(R.id.xingchen_protocol_close);
        mProtocolContent = findViewById(R.id.xingchen_protocol_content);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("action_params");
        // Without a bundle, mProtocolUrl stays null and mProtocolFlag stays 0.
        if (bundle == null) {
            return;
        }

        mProtocolUrl = bundle.getString(PROTOCOL_URL, "");
        mProtocolFlag = bundle.getInt(PROTOCOL_FLAG);
    }

    @Override
    public void initListener() {
        mProtocolClose.setOnClickListener(this);
    }

    @Override
    public void initView() {

        webView = new BaseWebView(this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mProtocolContent.addView(webView);
        webView.loadUrl(mProtocolUrl);

        // Any flag other than USER_PROTOCOL_FLAG gets the privacy title, including 0 when the flag
        // was missing.
        if (mProtocolFlag == USER_PROTOCOL_FLAG) {
            mProtocolTitle.setText("用户注册服务协议");
        } else {
            mProtocolTitle.setText("隐私政策");
        }
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_activity_protocol;
    }

    @Override
    public void onClick(View view) {
        // Only the close button has this listener, so every click ends here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is null if initView never ran.
        if (webView != null) {
            webView.onDestroy();
        }
    }
}
