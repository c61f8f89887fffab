/*
 * Wraps a web view for the gift page and relays two load events to one listener: a finished page's
 * URL from the view client and a received title from the chrome client. setOnLoadCallBack hands
 * the same OnLoadCallBack to both nested clients. The overrides the base web view asks for return
 * those same lazily created instances, so the listener reaches whichever client the base uses.
 * Each client calls the listener before its superclass handler and skips it while none is set.
 */
package com.velvonex.plugin.floatmenu.submenu.gift;

import android.content.Context;

import com.velvonex.base.webview.BaseWebChromeClient;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.BaseWebViewClient;
import com.velvonex.base.webview.ILoadingView;
import com.tencent.smtt.sdk.WebView;

public class GiftWebView extends BaseWebView {

    private GiftWebViewClient mGiftWebViewClient;
    private GiftWebChromeClient mGiftWebChromeClient;

    public GiftWebView(Context context) {
        super(context);
    }

    /**
     * 设置加载回调
     */
    public void setOnLoadCallBack(OnLoadCallBack onLoadCallBack) {
        getGiftWebViewClient().setOnLoadCallBack(onLoadCallBack);
        getGiftWebChromeClient().setOnLoadCallBack(onLoadCallBack);
    }

    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return getGiftWebViewClient();
    }

    @Override
    public BaseWebChromeClient getCustomWebChromeClient(Context context) {
        return getGiftWebChromeClient();
    }

    /**
     * Created on the first call and then reused, so getCustomWebViewClient and setOnLoadCallBack
     * work on one client whichever runs first; the view itself is passed in as the client's
     * loading view.
     */
    public GiftWebViewClient getGiftWebViewClient() {
        if (mGiftWebViewClient == null) {
            mGiftWebViewClient = new GiftWebViewClient(mContext, this);
        }
        return mGiftWebViewClient;
    }

    public GiftWebChromeClient getGiftWebChromeClient() {
        if (mGiftWebChromeClient == null) {
            mGiftWebChromeClient = new GiftWebChromeClient(mContext);
        }
        return mGiftWebChromeClient;
    }


    public static class GiftWebViewClient extends BaseWebViewClient {

        public GiftWebViewClient(Context context, ILoadingView loadView) {
            super(context, loadView);
        }

        @Override
        protected boolean isHideWebView() {
            return false;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // The listener sees the finished URL before the base client's own finish handling
            // runs.
            if (onLoadCallBack != null) {
                onLoadCallBack.onLoad(url);
            }
            super.onPageFinished(webView, url);
        }

        private OnLoadCallBack onLoadCallBack;

        public void setOnLoadCallBack(OnLoadCallBack onLoadCallBack) {
            this.onLoadCallBack = onLoadCallBack;
        }
    }


    public static class GiftWebChromeClient extends BaseWebChromeClient {

        public GiftWebChromeClient(Context context) {
            super(context);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // An empty or null title still reaches the listener unchanged, and the listener
            // chooses any fallback.
            if (onLoadCallBack != null) {
                onLoadCallBack.onTitle(title);
            }
            super.onReceivedTitle(webView, title);
        }

        private OnLoadCallBack onLoadCallBack;

        public void setOnLoadCallBack(OnLoadCallBack onLoadCallBack) {
            this.onLoadCallBack = onLoadCallBack;
        }
    }

    public interface OnLoadCallBack {
        void onLoad(String url);

        void onTitle(String title);
    }
}
