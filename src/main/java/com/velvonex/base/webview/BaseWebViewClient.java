package com.velvonex.base.webview;

import android.content.Context;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.velvonex.base.utils.Log;

/**
 * Tells the loading view when a page starts and ends loading; a page that fails to load is
 * hidden unless a subclass keeps it.
 */
public class BaseWebViewClient extends com.tencent.smtt.sdk.WebViewClient {

    protected final Context mContext;
    protected final ILoadingView mLoadView;

    public BaseWebViewClient(Context context, ILoadingView loadView) {
        mContext = context;
        mLoadView = loadView;
    }

    /**
     * This is not a web view callback: a load shows the overlay only when this is called.
     */
    public void onLoadStart() {
        if (mLoadView != null) {
            mLoadView.onLoad();
        }
    }

    /**
     * @return true to hide the web view when its page fails to load
     */
    protected boolean isHideWebView() {
        // Subclasses return false to keep a failed page visible.
        return true;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // This also runs after a failed load, so the overlay closes here as well.
        super.onPageFinished(webView, url);
        if (mLoadView != null) {
            mLoadView.onClose();
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // The per-url form of the error callback, used by older cores.
        super.onReceivedError(webView, errorCode, description, failingUrl);
        onLoadError(webView, description);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        // The per-request form can fire for any failing resource of the page, not only the main
        // document.
        super.onReceivedError(webView, request, error);
        onLoadError(webView, String.valueOf(error));
    }

    private void onLoadError(WebView webView, String description) {
        Log.e("web page load error: " + description);
        if (mLoadView != null) {
            mLoadView.onClose();
        }
        if (isHideWebView() && webView != null) {
            // INVISIBLE keeps the view's place, so the layout around it does not shift.
            webView.setVisibility(View.INVISIBLE);
        }
    }
}
