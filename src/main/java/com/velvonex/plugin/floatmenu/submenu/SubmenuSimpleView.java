package com.velvonex.plugin.floatmenu.submenu;

import android.content.Context;

/**
 * A page with no bridge of its own: the base web view shows the item's url.
 */
public class SubmenuSimpleView extends SubmenuContentView {

    /**
     * This adds nothing to the base page. The constructor only passes the context on.
     */
    public SubmenuSimpleView(Context context) {
        super(context);
    }
}
