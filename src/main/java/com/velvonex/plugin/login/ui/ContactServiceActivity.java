/*
 * Shows the contact name from the stored ContactInfo, underlined, and copies it to the clipboard
 * when tapped. Back closes the screen and, depending on the FROM_WHERE code in the intent's
 * action_params bundle, opens the login-fail or account-error tip screen.
 */
package com.velvonex.plugin.login.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

public class ContactServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Callers put NORMAL_LOGIN_FAIL (1) or ACCOUNT_ERROR_FAIL (2) under this key inside the
     * action_params bundle. back() maps 1 to LoginFailTipActivity and 2 to
     * AccountInfoErrorTipActivity.
     */
    public static final String FROM_WHERE = "FROM_WHERE";
    public static final int NORMAL_LOGIN_FAIL = 1;
    public static final int ACCOUNT_ERROR_FAIL = 2;
    private ImageView mBack;
    private RelativeLayout mRlGongzhonghaoLayout;
    private TextView mGongzhonghaoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_activity_contact_service;
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.xingchen_back);
        mRlGongzhonghaoLayout = findViewById(R.id.rl_gongzhonghao_layout);
        mGongzhonghaoName = findViewById(R.id.tv_gongzhonghao_name);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mGongzhonghaoName.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // The contact row is made visible in code each time the view is set up.
        mRlGongzhonghaoLayout.setVisibility(View.VISIBLE);
        mGongzhonghaoName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mGongzhonghaoName.setText(SharedPreferencesHelper.getObject(ConfigInfo.ContactInfo.class).getGongZhongHao());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.xingchen_back) {
            back();
        } else if (id == R.id.tv_gongzhonghao_name) {
            // The copied text is what the view shows, which is the stored name set in initView.
            CommonUtils.copyToClipboard(mGongzhonghaoName.getText().toString());
            showToast("复制成功");
        }
    }

    private void back() {
        finish();
        Bundle bundle = getIntent().getBundleExtra("action_params");
        // Without the bundle the screen just closes.
        if (bundle == null) {
            return;
        }
        // A missing key reads as 0, and any code other than 1 or 2 matches neither branch, so the
        // screen simply closes.
        int fromWhere = bundle.getInt(FROM_WHERE);
        if (fromWhere == NORMAL_LOGIN_FAIL) {
            startActivity(new Intent(this, LoginFailTipActivity.class));
            // Passing 0 for both animations makes the switch to the tip screen happen without a
            // transition.
            overridePendingTransition(0, 0);
        } else if (fromWhere == ACCOUNT_ERROR_FAIL) {
            startActivity(new Intent(this, AccountInfoErrorTipActivity.class));
            overridePendingTransition(0, 0);
        }
    }
}
