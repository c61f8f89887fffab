package com.velvonex.base.bean;

/**
 * What a channel login hands back: the code the game server exchanges for the user.
 */
public class LoginInfo {

    private String authorizeCode;

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }
}
