package com.velvonex.plugin.pay.webview;

import android.content.Context;

import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;

/**
 * Web view of the pay dialog; its bridge is PayJsImpl.
 */
public class PayWebView extends BaseWebView {

    public PayWebView(Context context) {
        super(context);
    }

    /**
     * Each call makes a new bridge bound to this web view.
     */
    @Override
    protected BaseJsImpl getJsImpl() {
        return new PayJsImpl(mContext, this);
    }
}
