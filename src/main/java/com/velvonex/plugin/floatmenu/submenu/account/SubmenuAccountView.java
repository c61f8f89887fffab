/*
 * Account page of the float submenu: a full-size web view whose JavaScript bridge is an
 * AccountJsImpl carrying the delete-account and VIP URLs. The setters must run before
 * createWebView, since the URLs are copied into the bridge when it is built.
 */
package com.velvonex.plugin.floatmenu.submenu.account;

import android.content.Context;
import android.widget.RelativeLayout;

import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;

public class SubmenuAccountView extends SubmenuContentView {
    private String deleteAccountUrl;
    private String vipUrl;
    private AccountJsImpl mAccountJs;

    public SubmenuAccountView(Context context) {
        super(context);
    }
    @Override
    protected BaseWebView createWebView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The current field values are captured here; calling a setter later does not reach the
        // bridge.
        mAccountJs = new AccountJsImpl(mContext,deleteAccountUrl,vipUrl);
        StructureWebView webView = new StructureWebView.Builder(mContext).setBaseJs(mAccountJs)
                .setSpecialWebViewClient().build();
        webView.setLayoutParams(params);
        webView.addJsInterface();
        return webView;
    }

    public void setDeleteAccountUrl(String deleteAccountUrl) {
        this.deleteAccountUrl = deleteAccountUrl;
    }

    public void setVipUrl(String vipUrl){
        this.vipUrl = vipUrl;
    }
}
