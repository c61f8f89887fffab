// Stand-in for Baidu's OAuth SDK entry (com.baidu.oauth.sdkbqt.auth): holds the context that the
// host hands in with init; AuthHttpClient reads it.
package com.baidu.oauth.sdkbqt.auth;

import android.content.Context;

public class BdOauthSdk {
    private static final AuthInfo AUTH_INFO = new AuthInfo();

    public static void init(Context context) {
        AUTH_INFO.context = context;
    }

    public static AuthInfo getAuthInfo() {
        return AUTH_INFO;
    }

    public static class AuthInfo {
        private Context context;

        public Context getContext() {
            return context;
        }
    }
}
