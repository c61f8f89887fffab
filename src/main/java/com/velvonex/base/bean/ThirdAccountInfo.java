package com.velvonex.base.bean;

/**
 * An account of another login channel on this device, sent with device activation.
 */
public class ThirdAccountInfo {

    private String accessToken;
    private int accountType;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
}
