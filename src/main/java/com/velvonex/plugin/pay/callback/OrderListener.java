package com.velvonex.plugin.pay.callback;

/**
 * Told by PayUtil when the pay app is about to open for an order, with that order's number on the
 * vendor's server.
 */
public interface OrderListener {

    /**
     * This is the vendor's order number, not the game's cp_order_id.
     */
    void onPay(String velvonexOrderId);
}
