/*
 * Shows the H5 payment page inside a dimmed dialog. initView creates a web view, decodes the pay
 * URL from saved config, and passes this dialog to the web view's JavaScript bridge. Before the
 * page is loaded, getUserInfo fetches the logged-in user's wallet status and balance and caches
 * them in shared preferences. The URL is loaded only in that request's callback, whether it
 * succeeds or not. Placement follows orientation: in portrait the dialog is a bottom sheet, and in
 * landscape it is a panel at the start edge. The close button, the title bar, and back on the
 * first page each dismiss the dialog.
 */
package com.velvonex.plugin.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.Base64;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.UiUtils;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.plugin.pay.webview.PayWebView;
import com.velvonex.sdk.mkt.R;

import java.nio.charset.StandardCharsets;

/**
 * Desc: h5支付界面
 */
public class PayDialog extends BaseDialog implements View.OnClickListener {


    public static final int WECHAT = 1;

    public static final int ALIPAY = 2;

    private RelativeLayout mRlTitle;

    private RelativeLayout mRlPayContent;

    private LinearLayout mLlNetworkError;

    private ImageView mClose;

    private View notchView;

    private String payUrl;

    public PayDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
    }

    @Override
    public void onAttachedToWindow() {
        // updateViewLayout needs the decor view to already be added to the window manager, so
        // sizing runs once the dialog is attached rather than in onCreate.
        setRootWidthAndHeight();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindow();
    }

    private void setRootWidthAndHeight() {

        View decorView = getWindow().getDecorView();
        // Index 0 is used as the width and index 1 as the height. For a 1080x2340 portrait screen
        // the height becomes 1638 (0.7 × 2340). For 2340x1080 landscape the width becomes 1170
        // (0.5 × 2340).
        int[] screenSize = CommonUtils.getScreenSize(AppManager.getInstance().getContext());
        WindowManager.LayoutParams pParams = (WindowManager.LayoutParams) decorView.getLayoutParams();


        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            pParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            pParams.height = (int) (screenSize[1] * 0.7);
        } else {
            pParams.width = (int) (screenSize[0] * 0.5);
            pParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        ((Activity) mContext).getWindowManager().updateViewLayout(decorView, pParams);
    }

    private void setWindow() {
        Window window = getWindow();
        if (window != null) {
            //全屏
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //设置Dialog背景
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.6f;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and later, lets the dialog extend into the display cutout on short
                // edges.
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                        .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(params);
            //动画
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait slides up from the bottom, matching the height-limited sheet. Landscape
                // enters from the start edge, matching the half-width panel.
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.jh_dialog_bottom_animation_style);
            } else {
                window.setGravity(Gravity.START);
                window.setWindowAnimations(R.style.jh_dialog_left_animation_style);
            }

            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }


    @Override
    public int getContentView() {
        return R.layout.xingchen_dialog_pay;
    }


    @Override
    public void initVariable() {
        notchView = findViewById(R.id.xingchen_notch_view);
        mClose = findViewById(R.id.xingchen_pay_close);
        mRlTitle = findViewById(R.id.xingchen_rl_title);
        mRlPayContent = findViewById(R.id.xingchen_rl_pay_content);
        mLlNetworkError = findViewById(R.id.xingchen_ll_network_error);
        initNavigationBar();
    }

    private void initNavigationBar() {
        // The notch spacer is only adjusted in landscape; in portrait the view keeps whatever the
        // layout file defines.
        if (!CommonUtils.isScreenOrientationLandscape(mContext)) {
            return;
        }
        //设置刘海屏宽度
        if (NotchScreenUtil.getNotchScreenHeight(mContext) > 0) {
            notchView.setVisibility(View.VISIBLE);
            // The notch height is used as the spacer's width, so it reserves horizontal room
            // beside the content, while its height fills the parent.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(NotchScreenUtil.getNotchScreenHeight(mContext), RelativeLayout.LayoutParams.MATCH_PARENT);
            notchView.setLayoutParams(params);
        }
    }


    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        mRlTitle.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mWebView = new PayWebView(mContext);
        mWebView.addJsInterface(this);
        // The saved pay URL is Base64 text and is decoded as UTF-8 before use.
        String temUrl = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getPayUrl();
        payUrl = new String(Base64.decode(temUrl), StandardCharsets.UTF_8);
        // With no URL, the error view is shown and the method returns early. The web view is never
        // added, and no user info request or page load happens.
        if (payUrl.isEmpty()) {
            showNetworkErrorView();
            return;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);
        mRlPayContent.addView(mWebView);
        showWebView();
        Log.s("payUrl:" + payUrl);
        setWebView(mWebView);
        UiUtils.setRoundRect(mRlPayContent);
        // The page load is deferred to this request's callback.
        getUserInfo();
    }

    private void showWebView() {
        mWebView.setVisibility(View.VISIBLE);
        mLlNetworkError.setVisibility(View.GONE);
    }

    private void showNetworkErrorView() {
        mWebView.setVisibility(View.GONE);
        mLlNetworkError.setVisibility(View.VISIBLE);
    }

    public void showTitleView() {
        mRlTitle.setVisibility(View.VISIBLE);
        // The web view is removed and added again so the new layout params take effect. The 40dp
        // top margin leaves room for the title bar; at density 3.0 that is 120px.
        mRlPayContent.removeView(mWebView);
        int titleHeight = DensityUtil.dip2px(40);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = titleHeight;
        mWebView.setLayoutParams(layoutParams);
        mRlPayContent.addView(mWebView);
    }

    public void hideTitleView() {
        mRlTitle.setVisibility(View.GONE);
        // Same re-add as showTitleView, but with a zero margin so the web view fills the container
        // again.
        mRlPayContent.removeView(mWebView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = 0;
        mWebView.setLayoutParams(layoutParams);
        mRlPayContent.addView(mWebView);
    }

    @Override
    public void onClick(View v) {
        // The title bar and the close button both just dismiss the dialog.
        if (v.getId() == R.id.xingchen_rl_title) {
            dismiss();
        } else if (v.getId() == R.id.xingchen_pay_close) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes back in the web view while it has history; on the first page, back closes
        // the dialog.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            dismiss();
        }
    }

    private void getUserInfo() {
        // Takes the access token from the most recently logged-in user stored in the local
        // database.
        User latestLoginUser = UserDao.getInstance().getLatestLoginUser(0);
        HttpHelperUtils.getUserInfo(mContext, latestLoginUser.getAccessToken(), new HttpCallBack<User>() {

            @Override
            public void onFinished(ResponseResult<User> result) {
                // A status code of 1 counts as success. Any other result overwrites the cached
                // wallet values with 0 and 0.0f, so the page never sees values left from an
                // earlier fetch.
                if (result.getStatusCode() == 1) {
                    User user = result.getData();
                    SharedPreferencesHelper.save("wallet_status", user.getWalletStatus());
                    SharedPreferencesHelper.save("wallet_balance_money", user.getWalletBalanceMoney());

                } else {
                    SharedPreferencesHelper.save("wallet_status", 0);
                    SharedPreferencesHelper.save("wallet_balance_money", 0.0f);

                }

                // Runs in both branches, so the payment page opens even when the user info request
                // fails.
                mWebView.loadUrl(payUrl);
            }
        });
    }

}
