/*
 * Handles responses for AuthHttpClient.request, which has no retry. Success goes to the callback.
 * Failures, and any exception thrown by the callback's own onSuccess, go to handleError. The
 * owner's canRetry flag is never read or changed here.
 */
package com.baidu.oauth.sdkbqt.http;

import android.os.Looper;

import com.baidu.net.http.HttpResponseHandler;

import java.util.HashMap;

class ResponseHandler extends HttpResponseHandler {

    final AuthCallback callback;

    final AuthHttpClient owner;

    ResponseHandler(AuthHttpClient owner, Looper looper, boolean runInUiHandler,
                    AuthCallback callback) {
        super(looper, runInUiHandler);
        this.owner = owner;
        this.callback = callback;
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
        // An exception thrown inside the callback is reported back to the same callback as a
        // failure, usually with code -201.
        try {
            callback.onSuccess(statusCode, responseBody, responseHeaders);
        } catch (Throwable t) {
            onFailure(t, responseBody);
        }
    }

    @Override
    protected void onFailure(Throwable error, String responseBody) {
        owner.handleError(callback, error, responseBody);
    }

}
