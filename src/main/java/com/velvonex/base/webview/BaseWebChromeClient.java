package com.velvonex.base.webview;

import android.content.Context;

/**
 * The chrome client of the SDK's web views; subclasses take the page title.
 */
public class BaseWebChromeClient extends com.tencent.smtt.sdk.WebChromeClient {

    public BaseWebChromeClient(Context context) {
    }
}
