/*
 * Shows the user-center web page in a floating dialog with a title bar, a back button and a close
 * button. initWebView relies on mTitleTv and mWebRoot already being set by initVariable. The web
 * view's base JS is RedEnvelopeAccountJsImpl, so account actions from the page reach the native
 * logout and delete flows. Back, from the button or the hardware key, steps back through web
 * history first. Every way of leaving the dialog here re-shows the floating icon.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.redenvelopefloat.CustomRelativeLayout;
import com.velvonex.plugin.redenvelopefloat.RedEnvelopeFloatIconManager;
import com.velvonex.sdk.mkt.R;

public class UserCenterDialog extends BaseFloatDialog implements View.OnClickListener {

    private RelativeLayout mRoot;
    private TextView mTitleTv;
    private CustomRelativeLayout mWebRoot;
    private ImageView mBack;
    private ImageView mClose;
    private final String userCenterUrl;
    private final String deleteAccountUrl;

    public UserCenterDialog(Context context, String userCenterUrl, String deleteAccountUrl) {
        super(context, R.style.jh_base_dialog_style);
        this.userCenterUrl = userCenterUrl;
        this.deleteAccountUrl = deleteAccountUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after the base onCreate rather than in the constructor, because it needs the title
        // and web root views.
        initWebView();
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_user_center_dialog;
    }

    @Override
    public void initVariable() {
        mTitleTv = findViewById(R.id.xingchen_title);
        mWebRoot = findViewById(R.id.xingchen_web_root);
        mRoot = findViewById(R.id.xingchen_root);
        mBack = findViewById(R.id.xingchen_back);
        mClose = findViewById(R.id.xingchen_close);
        mBack.setOnClickListener(this);
        mClose.setOnClickListener(this);
        setWebRootPadding(mRoot);
        setSize();
    }

    private void initWebView() {
        // Match-parent sizing lets the page fill the web root container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // RedEnvelopeAccountJsImpl receives deleteAccountUrl, which decides whether the page
        // offers account deletion at all.
        mWebView = new StructureWebView.Builder(mContext)
                .setBaseJs(new RedEnvelopeAccountJsImpl(mContext, deleteAccountUrl))
                .setSpecialWebViewClient()
                .build();
        mWebView.addJsInterface(this);

        mWebView.setTitleTv(mTitleTv);
        mWebView.setLayoutParams(layoutParams);
        mWebRoot.addView(mWebView);
        mWebView.loadUrl(userCenterUrl);
    }

    @Override
    public void onClick(View v) {
        // Back pops web history while any exists. Only on the first page does it close the dialog
        // and bring the float icon back.
        if (v.getId() == R.id.xingchen_back) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                dismiss();
                RedEnvelopeFloatIconManager.getInstance().showFloat();
            }
        } else if (v.getId() == R.id.xingchen_close) {
            dismiss();
            RedEnvelopeFloatIconManager.getInstance().showFloat();
        }

    }

    @Override
    public void onBackPressed() {
        //重写物理返回键监听
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
            RedEnvelopeFloatIconManager.getInstance().showFloat();
        }
    }
}
