package com.velvonex.core.callback;

/**
 * The result of a payment started by the game: the SDK's order number once the player pays.
 */
public interface PayListener {

    void paySuccess(String orderId);

    /**
     * Carries no order number; DefaultProject tells the plug-ins before this.
     */
    void payFail();
}
