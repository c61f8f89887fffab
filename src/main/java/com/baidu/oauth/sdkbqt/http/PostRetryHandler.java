/*
 * Handles the response to a POST issued by AuthHttpClient.post and stores that call's arguments so
 * the POST can be reissued once through the owner. Success sets the shared canRetry flag and
 * forwards the result to the callback. Failure either clears the flag and calls post again with
 * the same arguments, or sets the flag and reports the error.
 */
package com.baidu.oauth.sdkbqt.http;

import android.os.Looper;

import com.baidu.net.http.HttpResponseHandler;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;

class PostRetryHandler extends HttpResponseHandler {

    /**
     * These fields hold the original post arguments unchanged, for the retry call.
     */
    final String url;

    final AuthParams params;

    final HashMap headers;

    final List cookies;

    final String charSet;

    final int retryCount;

    final AuthCallback callback;

    final AuthHttpClient owner;

    PostRetryHandler(AuthHttpClient owner, Looper looper, boolean runInUiLooper, AuthCallback callback,
                     String url, AuthParams params, HashMap<String, String> headers, List<HttpCookie> cookies,
                     String charSet, int retryCount) {
        super(looper, runInUiLooper);
        this.owner = owner;
        this.callback = callback;
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.cookies = cookies;
        this.charSet = charSet;
        this.retryCount = retryCount;
    }

    @Override
    protected void onFinish() {
        callback.onFinish();
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onSuccess(int statusCode, String responseBody, HashMap<String, String> responseHeaders) {
        owner.canRetry = true;
        callback.onSuccess(statusCode, responseBody, responseHeaders);
    }

    @Override
    protected void onFailure(Throwable error, String responseBody) {
        // Unlike GET, every failure here is retried, 304 included. The flag is shared with GET, so
        // while a retry of either is under way, the other is not retried.
        if (owner.canRetry) {
            owner.canRetry = false;
            // Reuses the same callback, so it receives onStart again before the new request.
            owner.post(url, params, headers, cookies, charSet, retryCount, callback);
        } else {
            owner.canRetry = true;
            // Resetting the flag lets later calls on this client retry again.
            owner.handleError(callback, error, responseBody);
        }
    }

}
