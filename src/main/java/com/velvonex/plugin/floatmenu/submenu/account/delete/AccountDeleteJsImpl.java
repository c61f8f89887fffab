package com.velvonex.plugin.floatmenu.submenu.account.delete;

import android.content.Context;

import com.velvonex.base.webview.BaseJsImpl;

/**
 * Bridge of the account deletion page; its callExit closes the hosting dialog.
 */
public class AccountDeleteJsImpl extends BaseJsImpl {

    /**
     * Every page call, callExit included, is handled by BaseJsImpl.
     */
    public AccountDeleteJsImpl(Context context) {
        super(context);
    }
}
