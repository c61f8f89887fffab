/*
 * Full-screen dialog that shows an account-deletion web page from a URL given through setUrl, with
 * a back control that closes it. initView pads the root away from the display cutout according to
 * screen orientation. It then adds a StructureWebView built with AccountDeleteJsImpl below a 41 dp
 * top strip and loads the stored URL.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.plugin.floatmenu.submenu.account.delete.AccountDeleteJsImpl;
import com.velvonex.sdk.mkt.R;

public class RedEnvelopeAccountDeleteDialog extends BaseDialog implements View.OnClickListener {
    private RelativeLayout rlRootView;
    private RelativeLayout rlTitle;
    /**
     * Computed once when the object is built. Field initializers run after the BaseDialog
     * constructor has returned.
     */
    private final int notchScreenHeight = NotchScreenUtil.getNotchScreenHeight(mContext);
    /**
     * Read only in initView, so setUrl must be called before that. Later calls do not reload the
     * page.
     */
    private String mUrl;

    private TextView mTvBack;

    public RedEnvelopeAccountDeleteDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_dialog_account_delete;
    }

    @Override
    public void initVariable() {
        rlRootView = findViewById(R.id.xingchen_rl_root);
        rlTitle = findViewById(R.id.rl_title);
        mTvBack = findViewById(R.id.xingchen_back);

    }

    @Override
    public void initView() {
        // 根据屏幕方向为刘海留出边距
        if (!CommonUtils.isScreenOrientationLandscape(mContext)) {
            rlRootView.setPadding(0, notchScreenHeight, 0, 0);
        } else if (CommonUtils.isLeftLandscape()) {
            rlRootView.setPadding(notchScreenHeight, 0, 0, 0);
        } else if (CommonUtils.isRightLandscape()) {
            rlRootView.setPadding(0, 0, notchScreenHeight, 0);
        }

        RelativeLayout.LayoutParams webViewParams = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Leaves 41 dp, converted to pixels by DensityUtil.dip2px, above the web view inside the
        // padded root.
        webViewParams.topMargin = DensityUtil.dip2px(41);
        mWebView = new StructureWebView.Builder(mContext)
                .setBaseJs(new AccountDeleteJsImpl(mContext))
                .build();
        mWebView.addJsInterface(this);
        mWebView.setLayoutParams(webViewParams);
        rlRootView.addView(mWebView);
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void initListener() {
        mTvBack.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public void onClick(View v) {
        // The back control is the only view given this listener, so it is the only control here
        // that closes the dialog.
        if (v.getId() == R.id.xingchen_back) {
            dismiss();
        }
    }
}
