package com.velvonex.base.webview;

import android.content.Context;

/**
 * The chrome client of the SDK's web views; subclasses take the page title.
 */
public class BaseWebChromeClient extends com.tencent.smtt.sdk.WebChromeClient {

    protected final Context mContext;

    public BaseWebChromeClient(Context context) {
        mContext = context;
    }
}
