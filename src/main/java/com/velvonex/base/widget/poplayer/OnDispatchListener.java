package com.velvonex.base.widget.poplayer;

/**
 * Hears each pop layer of one run of the queue open and close, then the run's end.
 */
public interface OnDispatchListener {
    /**
     * Shows and closes are reported by page url, not by layer id.
     */
    void onDialogShow(String url);

    void onDialogClose(String url);

    void onFinish();
}
