/*
 * Forwards each title the page reports to the customer dialog through an optional callback, then
 * lets the base chrome client handle it as usual.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.velvonex.base.webview.BaseWebChromeClient;

/**
 * Chrome client of the customer dialog's pages: hands each page title to the dialog.
 */
public class CustomerWebChromeClient extends BaseWebChromeClient {

    private OnLoadCallBack onLoadCallBack;

    public CustomerWebChromeClient(Context context) {
        super(context);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // With no callback set, titles reach only the base client.
        if (onLoadCallBack != null) {
            onLoadCallBack.onTitle(title);
        }
        super.onReceivedTitle(webView, title);
    }

    /**
     * Set this before the page loads, or titles received earlier are not forwarded.
     */
    public void setOnLoadCallBack(OnLoadCallBack onLoadCallBack) {
        this.onLoadCallBack = onLoadCallBack;
    }

    public interface OnLoadCallBack {
        void onTitle(String title);
    }
}
