/*
 * Holds the confirmed user's ids and access token, with a toString that writes all three fields
 * out.
 */
package com.velvonex.base.bean;

/**
 * The user the game server confirmed after login.
 */
public class UserInfo {

    private String userId;
    private String uniqueId;
    private String accessToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * uniqueId has no getter, and toString is the only method here that reads it.
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return "UserInfo{userId='" + userId + "', uniqueId='" + uniqueId + "', accessToken='" + accessToken + "'}";
    }
}
