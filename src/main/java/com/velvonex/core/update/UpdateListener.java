package com.velvonex.core.update;

/**
 * Told when the update check is over and the game may go on.
 */
public interface UpdateListener {

    void updateFinish();
}
