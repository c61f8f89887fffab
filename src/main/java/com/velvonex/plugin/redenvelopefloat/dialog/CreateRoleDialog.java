/*
 * Shows a web page from a caller-given URL in a centred dialog sized as a fraction of the screen,
 * with a close button. initVariable binds the web container and close button. initView sizes the
 * window, then builds a StructureWebView with CreateRoleJsImpl, adds it to the container and loads
 * the URL.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.sdk.mkt.R;

public class CreateRoleDialog extends BaseDialog implements View.OnClickListener {

    private RelativeLayout mWebRoot;
    private final String url;

    public CreateRoleDialog(Context context, String url) {
        super(context, R.style.jh_base_dialog_style);
        this.url = url;
    }

    /**
     * Landscape uses 35% of screen width by 80% of height, portrait uses 80% by 52%. A 2400 by
     * 1080 landscape screen gives 840 by 864.
     */
    private void setSize() {
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            getWindow().setLayout((int)(DensityUtil.getScreenWidth() * 0.35), (int)(DensityUtil.getScreenHeight() * 0.8));
        } else {
            getWindow().setLayout((int)(DensityUtil.getScreenWidth() * 0.8), (int)(DensityUtil.getScreenHeight() * 0.52));
        }
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_create_role_dialog;
    }

    @Override
    public void initVariable() {
        mWebRoot = findViewById(R.id.xingchen_web_root);

        ImageView mClose = findViewById(R.id.xingchen_close);
        mClose.setOnClickListener(this);
    }

    @Override
    public void initView() {
        setSize();

        // The web view fills the container in both directions, so the container's size set by the
        // layout decides the page area.
        RelativeLayout.LayoutParams webViewParams = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebView = new StructureWebView.Builder(mContext)
                .setBaseJs(new CreateRoleJsImpl(mContext))
                .build();
        mWebView.addJsInterface(this);
        // Color 0 is fully transparent, so the container's own background shows behind the page.
        mWebView.setBackgroundColor(0);
        mWebView.setLayoutParams(webViewParams);
        mWebRoot.addView(mWebView);


        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xingchen_close) {
            dismiss();
        }
    }

    /**
     * Runs the base back handling and then dismisses regardless of what the base handling did.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
