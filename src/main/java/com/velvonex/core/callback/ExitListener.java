package com.velvonex.core.callback;

/**
 * The player's answer to the exit dialog.
 */
public interface ExitListener {

    void exitSuccess();

    /**
     * Told when the player closes the dialog without exiting.
     */
    void exitCancel();
}
