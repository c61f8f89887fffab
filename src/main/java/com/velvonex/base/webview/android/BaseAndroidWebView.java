/*
 * Wraps the platform WebView with scripting and DOM storage on and a plain client. A bridge set
 * through setJsImpl is exposed to the page only when addJsInterface is called afterwards.
 * onDestroy blanks, detaches and destroys the view, then calls the bridge's onDestroy.
 */
package com.velvonex.base.webview.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvonex.base.utils.Log;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.IJsWindow;

/**
 * The system web view, for the pages shown before the X5 core may be used (the agreement): it
 * hands the page the bridge it is given as window.unionMessage.
 */
public class BaseAndroidWebView extends WebView {

    private BaseJsImpl mJsImpl;

    @SuppressLint("SetJavaScriptEnabled")
    public BaseAndroidWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links the page opens load in this view rather than being
        // handed to another app.
        setWebViewClient(new WebViewClient());
    }

    public void setJsImpl(BaseJsImpl jsImpl) {
        mJsImpl = jsImpl;
    }

    public void addJsInterface(IJsWindow jsWindow) {
        // Calling this before setJsImpl exposes nothing and only logs.
        if (mJsImpl == null) {
            Log.e("BaseAndroidWebView addJsInterface: no bridge was set");
            return;
        }
        // The bridge learns its window before the page can reach it, so a close request from the
        // page has a window to close.
        mJsImpl.setJsWindow(jsWindow);
        addJavascriptInterface(mJsImpl, BaseJsImpl.BASE_INTERFACE);
    }

    public void onDestroy() {
        try {
            // The page is replaced by an empty one before its history is cleared and the view is
            // detached.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            clearHistory();
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            stopLoading();
            destroy();
            if (mJsImpl != null) {
                mJsImpl.onDestroy();
            }
        } catch (Exception e) {
            Log.e("onDestroy android webView error " + e);
        }
    }
}
