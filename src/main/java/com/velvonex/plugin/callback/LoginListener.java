package com.velvonex.plugin.callback;

/**
 * Results of LoginPlugin.login; a login that registers a new account also reports the register.
 */
public interface LoginListener {

    void onLoginSuccess(String authorizeCode);

    void onLoginFail(int code, String msg);

    void onRegisterSuccess();

    void onRegisterFail();
}
