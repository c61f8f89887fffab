package com.velvonex.base.widget.poplayer;

/**
 * Hears the end of the pop-layer queue: cancelled (logout) or shown to its end.
 */
public interface PopLayerQueueListener {
    /**
     * Either end makes the manager answer its waiting callers.
     */
    void onPopLayerCancel();

    void onPopLayerQueueEnd();
}
