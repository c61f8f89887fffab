package com.velvonex.base.webview;

/**
 * The window (dialog or view) that holds a page; the page's bridge asks it to close.
 */
public interface IJsWindow {
    /**
     * Called by the page's bridge. Implementations close themselves, as BaseDialog dismisses.
     */
    void onWindowClose();
}
