package com.velvonex.plugin.floatmenu.submenu.workorder;

import android.content.Context;

import com.velvonex.plugin.floatmenu.submenu.customer.SubmenuCustomerView;

/**
 * Work order page: built as the customer service page is, with the item's own url.
 */
public class SubmenuWorkOrderView extends SubmenuCustomerView {

    /**
     * It inherits createWebView, so it gets CustomerJsImpl with isRedEnvelope false.
     */
    public SubmenuWorkOrderView(Context context) {
        super(context);
    }
}
