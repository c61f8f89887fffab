package com.velvonex.plugin.floatmenu.submenu.customer;

import android.content.Context;

import com.velvonex.base.webview.BaseJsImpl;

/**
 * Bridge of the customer service and work order pages. isRedEnvelope tells where the page is
 * hosted: true in the red envelope's customer dialog, false in the float submenu.
 */
public class CustomerJsImpl extends BaseJsImpl {

    /**
     * Only the context reaches BaseJsImpl, which handles the page's calls.
     */
    public CustomerJsImpl(Context context, boolean isRedEnvelope) {
        super(context);
    }
}
