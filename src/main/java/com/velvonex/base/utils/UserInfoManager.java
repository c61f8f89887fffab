package com.velvonex.base.utils;

import com.velvonex.base.bean.UserInfo;

/**
 * The user of the last login response, for pages that need the player's token.
 */
public class UserInfoManager {

    private static final UserInfoManager INSTANCE = new UserInfoManager();
    /**
     * Volatile, so a login response set on one thread is seen by the threads that read the token.
     */
    private volatile UserInfo mUserInfo;

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public void onLoginResponse(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * @return the token of the logged-in user, "" before the login response
     */
    public String getAccessToken() {
        // Read once into a local, so a new login cannot swap the user between the null check and
        // the read.
        UserInfo userInfo = mUserInfo;
        return userInfo == null || userInfo.getAccessToken() == null ? "" : userInfo.getAccessToken();
    }
}
