/*
 * Replaces the base web view of the red packet page with one built around RedPacketJsImpl and
 * sized to fill its parent container.
 */
package com.velvonex.plugin.floatmenu.submenu.redpacket;

import android.content.Context;
import android.widget.RelativeLayout;

import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;

/**
 * Red packet page, whose web view answers the page through RedPacketJsImpl.
 */
public class SubmenuRedPacketView extends SubmenuContentView {

    public SubmenuRedPacketView(Context context) {
        super(context);
    }

    @Override
    protected BaseWebView createWebView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Unlike the customer page, no special web view client is set here, so the builder's own
        // choice applies.
        StructureWebView webView = new StructureWebView.Builder(mContext)
                .setBaseJs(new RedPacketJsImpl(mContext))
                .build();
        // The bridge is added once the view is built, before the caller attaches it.
        webView.addJsInterface();
        webView.setLayoutParams(params);
        return webView;
    }
}
