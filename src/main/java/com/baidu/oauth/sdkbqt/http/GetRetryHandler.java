/*
 * Handles the response to a GET issued by AuthHttpClient.get and stores that call's arguments so
 * the GET can be reissued once. On success it sets the owner's shared canRetry flag and forwards
 * the result. On failure it either clears the flag and calls get again, or sets the flag and
 * reports through handleError. onStart is left empty because get has already notified the
 * callback.
 */
package com.baidu.oauth.sdkbqt.http;

import android.os.Looper;

import com.baidu.net.http.HttpException;
import com.baidu.net.http.HttpResponseHandler;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;

class GetRetryHandler extends HttpResponseHandler {

    /**
     * These fields hold the original arguments unchanged, for the retry call.
     */
    final int retryCount;

    final AuthParams params;

    final String url;

    final String charSet;

    final HashMap headers;

    final List cookies;

    final AuthCallback callback;

    final AuthHttpClient owner;

    GetRetryHandler(AuthHttpClient owner, Looper looper, boolean runInUiLooper, AuthCallback callback,
                    String url, AuthParams params,
                    HashMap<String, String> headers, List<HttpCookie> cookies, String charSet, int retryCount) {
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
        // Setting the flag again lets the next failure on this client be retried.
        owner.canRetry = true;
        callback.onSuccess(statusCode, responseBody, responseHeaders);
    }

    @Override
    protected void onFailure(Throwable error, String responseBody) {

        // A 304 response is not retried.
        if (error instanceof HttpException) {
            if (((HttpException) error).statusCode == 304) {
                owner.canRetry = false;
            }
        }

        // The flag is cleared before retrying and set again when the call ends, so a call is
        // retried at most once, and another call of this client is not retried meanwhile.
        if (owner.canRetry) {
            owner.canRetry = false;
            owner.get(url, params, headers, cookies, charSet, retryCount, callback);
        } else {
            owner.canRetry = true;
            // Example: on the first failure canRetry is true, so it becomes false and get runs
            // again. On the second failure it is false, so it becomes true and handleError reports
            // -201 or -203.
            owner.handleError(callback, error, responseBody);
        }
    }

}
