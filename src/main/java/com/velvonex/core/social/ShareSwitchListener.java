package com.velvonex.core.social;

/**
 * Whether sharing is switched on for this game.
 */
public interface ShareSwitchListener {

    void onResult(boolean isOpen);
}
