package com.velvonex.base.callback;

/**
 * Actions a web page asks of the account side.
 */
public interface UserActionListener {

    void openCoupon();
}
