/*
 * Stand-in for the X5 web view (Tencent TBS, com.tencent.smtt.sdk.WebView), which no registry
 * serves. Like X5 it is a FrameLayout around a web view: here the system android.webkit.WebView,
 * to which every call is handed on. The X5 clients are called from the system web view's clients,
 * with this view. getView() gives the inner web view, as X5 does; under Robolectric its shadow
 * holds the objects added with addJavascriptInterface (getJavascriptInterface(name)).
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebView extends FrameLayout {

    private final android.webkit.WebView mWebView;
    private final WebSettings mSettings;

    public WebView(Context context) {
        super(context);
        mWebView = new android.webkit.WebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSettings = new WebSettings(mWebView.getSettings());
    }

    public android.webkit.WebView getView() {
        return mWebView;
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            mWebView.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        mWebView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            // The system calls only one of the two error forms for a failure, so each goes to its
            // X5 twin alone and a client handling both hears of an error once.
            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
                                        String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, final android.webkit.WebResourceRequest request,
                                        android.webkit.WebResourceError error) {
                // The error handed on has no code or description, unlike X5's, which gives
                // getErrorCode and getDescription.
                client.onReceivedError(WebView.this, new WebResourceRequest() {
                    @Override
                    public boolean isForMainFrame() {
                        return request.isForMainFrame();
                    }
                }, new WebResourceError() {
                });
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        mWebView.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, android.webkit.ValueCallback<Uri[]> callback,
                                             android.webkit.WebChromeClient.FileChooserParams params) {
                // The params handed on are empty, unlike X5's, which report the accepted types and
                // the chooser mode.
                return client.onShowFileChooser(WebView.this, callback::onReceiveValue, new WebChromeClient.FileChooserParams() {
                });
            }
        });
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                                    String historyUrl) {
        mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        mWebView.evaluateJavascript(script, callback == null ? null : callback::onReceiveValue);
    }

    public String getTitle() {
        return mWebView.getTitle();
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public void reload() {
        mWebView.reload();
    }

    public void clearHistory() {
        mWebView.clearHistory();
    }

    public void stopLoading() {
        mWebView.stopLoading();
    }

    public void destroy() {
        mWebView.destroy();
    }

    // What the page shows and how it is touched belong to the inner web view.
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        mWebView.setBackgroundColor(color);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
        mWebView.setOnLongClickListener(listener);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        mWebView.setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        mWebView.setHorizontalScrollBarEnabled(enabled);
    }
}
