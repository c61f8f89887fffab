package com.velvonex.core.callback;

/**
 * The result of a login, told to the game: the authorize code it hands to its server.
 */
public interface LoginListener {

    void onLoginSuccess(String authorizeCode);

    /**
     * code and message are passed on from the channel's failed login.
     */
    void onLoginFail(int code, String message);
}
