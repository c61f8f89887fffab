/*
 * Shows the mall page in the float menu by supplying a full-size StructureWebView whose JavaScript
 * bridge is YlMallJsImpl, so calls from the page reach the mall requests and mallPay.
 */
package com.velvonex.plugin.floatmenu.submenu.ylmall;

import android.content.Context;
import android.widget.RelativeLayout;

import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;

public class YlMallView extends SubmenuContentView {

    public YlMallView(Context context) {
        super(context);
    }

    @Override
    protected BaseWebView createWebView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        StructureWebView baseWebView = new StructureWebView.Builder(mContext)
                .setBaseJs(new YlMallJsImpl(mContext))
                .build();
        // Called with no arguments, the same way SubmenuVipView registers its GiftWebView before
        // adding it.
        baseWebView.addJsInterface();
        baseWebView.setLayoutParams(params);
        return baseWebView;
    }

    @Override
    public void show(String url) {
        // Loads the URL straight into the web view and skips the base class's show.
        mBaseWebView.loadUrl(url);
    }
}
