package com.baidu.oauth.sdkbqt.http;

import java.util.HashMap;

/**
 * Receives the result of an AuthHttpClient call: onStart, then onSuccess or onFailure (with an SDK
 * error code), then onFinish.
 */
public interface AuthCallback {
    void onStart();

    void onFinish();

    void onSuccess(int statusCode, String responseBody, HashMap<String, String> responseHeaders);

    void onFailure(Throwable error, int errorCode, String errorMsg);

    /**
     * True to be called on the main looper, false on the network thread.
     */
    boolean isRunInUiThread();
}
