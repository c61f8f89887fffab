package com.velvonex.core.callback;

/**
 * The result of a logout, whether the game or the SDK's own pages started it.
 */
public interface LogoutListener {

    void onLogoutSuccess();

    /**
     * Called instead of onLogoutSuccess when the logout did not go through.
     */
    void onLogoutFail();
}
