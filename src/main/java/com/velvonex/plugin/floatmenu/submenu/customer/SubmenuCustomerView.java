/*
 * Builds the customer service page's web view in place of the base one, bound to a CustomerJsImpl
 * that marks the float submenu as its host; SubmenuWorkOrderView inherits this build unchanged.
 */
package com.velvonex.plugin.floatmenu.submenu.customer;

import android.content.Context;
import android.widget.RelativeLayout;

import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;

/**
 * Customer service page; links to other apps leave the web view.
 */
public class SubmenuCustomerView extends SubmenuContentView {

    public SubmenuCustomerView(Context context) {
        super(context);
    }

    @Override
    protected BaseWebView createWebView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Passing false tells the bridge that the page sits in the float submenu and not in the
        // red envelope's customer dialog.
        StructureWebView webView = new StructureWebView.Builder(mContext)
                .setBaseJs(new CustomerJsImpl(mContext, false))
                .setSpecialWebViewClient()
                .build();
        webView.addJsInterface();
        webView.setLayoutParams(params);
        return webView;
    }
}
