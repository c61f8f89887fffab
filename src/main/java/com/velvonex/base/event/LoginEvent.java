package com.velvonex.base.event;

/**
 * Posted when a login finishes, so the tip screens waiting on it can close.
 */
public class LoginEvent {

    private final boolean loginSuccess;

    public LoginEvent(boolean loginSuccess) {
        this.loginSuccess = loginSuccess;
    }

    public boolean isLoginSuccess() {
        return loginSuccess;
    }
}
