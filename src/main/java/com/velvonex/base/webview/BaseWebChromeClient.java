package com.velvonex.base.webview;

import android.content.Context;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

/**
 * The chrome client of the SDK's web views; subclasses take the page title. A page's file input
 * goes to WebImageChooserHelper, which picks an image for it.
 */
public class BaseWebChromeClient extends com.tencent.smtt.sdk.WebChromeClient {

    /**
     * The context is not kept.
     */
    public BaseWebChromeClient(Context context) {
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // False, when no activity is bound, means the request was not taken and its callback is
        // not kept.
        return WebImageChooserHelper.getInstance().choose(filePathCallback);
    }
}
