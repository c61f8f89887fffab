package com.velvonex.base.webview;

/**
 * What a page's loading overlay hears: a load starts, the page shows, loading ends.
 */
public interface ILoadingView {
    void onLoad();

    /**
     * BaseWebViewClient calls only onLoad and onClose, never onShow.
     */
    void onShow();

    void onClose();
}
