package com.velvonex.base.callback;

/**
 * Told when a web page logs the player out.
 */
public interface JsLogoutListener {

    void onLogout();
}
