package com.velvonex.base.widget.dialog;

import android.content.Context;
import android.view.ViewGroup;

import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.webview.BaseWebView;

/**
 * A web page in a dialog, with its bridge; the page closes the dialog through the bridge, the back
 * key closes it too.
 */
public class SimpleDialog extends BaseDialog {

    private final String mUrl;

    public SimpleDialog(Context context, String url) {
        super(context, ResourceUtils.getStyleId("jh_base_dialog_style"));
        mUrl = url;
    }

    @Override
    public int getContentView() {
        return 0;
    }

    @Override
    public void initVariable() {
    }

    @Override
    public void initView() {
        mWebView = new BaseWebView(mContext);
        // The bridge is added before loadUrl, so the page has window.unionMessage from its first
        // script.
        mWebView.addJsInterface(this);
        // The size is fixed at 320 by 400 dp, whatever the page's own size.
        setContentView(mWebView, new ViewGroup.LayoutParams(DensityUtil.dip2px(320), DensityUtil.dip2px(400)));
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void dismiss() {
        // The web view is destroyed on every dismiss. The field is cleared, so a second dismiss
        // does not destroy it again.
        super.dismiss();
        if (mWebView != null) {
            mWebView.onDestroy();
            mWebView = null;
        }
    }
}
