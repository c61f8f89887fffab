package com.velvonex.plugin.callback;

/**
 * Result of a logout, asked for by the game or started inside the plug-in.
 */
public interface LogoutListener {

    void onLogoutSuccess();

    void onLogoutFail();
}
