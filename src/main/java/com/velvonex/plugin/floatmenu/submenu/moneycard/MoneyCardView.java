package com.velvonex.plugin.floatmenu.submenu.moneycard;

import android.content.Context;

import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;

/**
 * Money card page: the base web view and bridge show the item's url.
 */
public class MoneyCardView extends SubmenuContentView {

    /**
     * There is no createWebView override, so the base class picks the view and the bridge.
     */
    public MoneyCardView(Context context) {
        super(context);
    }
}
