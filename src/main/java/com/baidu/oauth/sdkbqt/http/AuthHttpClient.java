/*
 * Wraps HttpManager for the OAuth SDK. Each get, post or request call first reports onStart to its
 * callback, then checks that a context and a network are present. It then builds an HttpRequest
 * and passes it to HttpManager with a handler: GetRetryHandler for get, PostRetryHandler for post,
 * and ResponseHandler for request. The two retry handlers share this client's canRetry flag and
 * call get or post again to retry once. All handlers report failures through handleError, which
 * chooses the error code.
 */
package com.baidu.oauth.sdkbqt.http;

import android.content.Context;
import android.os.Looper;

import com.baidu.net.http.HttpManager;
import com.baidu.net.http.HttpParams;
import com.baidu.net.http.HttpRequest;
import com.baidu.net.http.RequestHandle;
import com.baidu.net.http.RequestOptions;
import com.baidu.oauth.sdkbqt.auth.BdOauthSdk;
import com.baidu.oauth.sdkbqt.core.NetworkUtils;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public class AuthHttpClient {
    private HttpManager httpManager = HttpManager.getInstance();
    /**
     * Read once, when the client is constructed. If it is null at that moment, every call on this
     * client fails with -206 in checkReady, even after the SDK is initialized later.
     */
    private Context context = BdOauthSdk.getAuthInfo().getContext();
    // Shared by all requests of this client: a failed get or post is retried once; the handler
    // sets it again when the call ends.
    boolean canRetry = true;

    public void get(String url, AuthCallback callback) {
        get(url, null, null, null, callback);
    }

    public void get(String url, AuthParams params, AuthCallback callback) {
        get(url, params, null, null, callback);
    }

    /**
     * Headers are passed as null and retryCount as 0.
     */
    public void get(String url, AuthParams params, List<HttpCookie> cookies, String charSet, AuthCallback callback) {
        get(url, params, null, cookies, charSet, 0, callback);
    }

    public RequestHandle request(String url, RequestOptions options, HttpParams data, List<HttpCookie> cookies, String charSet, int retryCount, AuthCallback callback) {
        return request(url, options, data, null, cookies, charSet, retryCount, callback);
    }

    public RequestHandle request(String url, RequestOptions options, HttpParams data, HashMap<String, String> headers, List<HttpCookie> cookies, String charSet, int retryCount, AuthCallback callback) {
        // onStart runs on the calling thread before the readiness check, as in get and post, so a
        // failure from checkReady comes after it.
        new CallbackStartRunnable(this, callback).run();

        // Returns null when not ready, so callers must allow for a null handle.
        if (!checkReady(callback)) {
            return null;
        }

        HttpRequest request = buildRequest(url, options, data, headers, cookies, charSet, retryCount);

        // Always issues a GET, whatever the options say. ResponseHandler never retries.
        return httpManager.get(context, request, new ResponseHandler(this, Looper.getMainLooper(), callback.isRunInUiThread(), callback));
    }

    /**
     * Builds the base request, then sets options on top of it.
     */
    private HttpRequest buildRequest(String url, RequestOptions options, HttpParams data, HashMap<String, String> headers, List<HttpCookie> cookies, String charSet, int retryCount) {
        HttpRequest request = buildRequest(url, data, headers, cookies, charSet, retryCount);
        request.options = options;

        return request;
    }

    private HttpRequest buildRequest(String url, HttpParams data, HashMap<String, String> headers, List<HttpCookie> cookies, String charSet, int retryCount) {
        HttpRequest request = new HttpRequest();
        request.url = url;
        request.params = data;
        request.headers = headers;
        request.cookies = cookies;
        request.charSet = charSet;
        request.retryCount = retryCount;

        return request;
    }

    /**
     * The handler keeps every argument, so a retry repeats the call with identical values,
     * including the same retryCount.
     */
    public void get(String url, AuthParams authParams, HashMap<String, String> headers, List<HttpCookie> cookies, String charSet, int retryCount, AuthCallback callback) {
        // A retry calls this method again, so the callback receives onStart a second time.
        callback.onStart();

        if (!checkReady(callback)) {
            return;
        }

        HttpRequest request = buildRequest(url, authParams, headers, cookies, charSet, retryCount);

        httpManager.get(context, request, new GetRetryHandler(this, Looper.getMainLooper(), callback.isRunInUiThread(), callback, url, authParams,
                        headers, cookies, charSet, retryCount)
        );
    }

    public void post(String url, AuthParams params, AuthCallback callback) {
        post(url, params, null, null, callback);
    }

    public void post(String url, AuthParams params, List<HttpCookie> cookies, String charSet, AuthCallback callback) {
        post(url, params, null, cookies, charSet, 0, callback);
    }

    /**
     * Same flow as get, except that PostRetryHandler retries every failure.
     */
    public void post(String url, AuthParams params, HashMap<String, String> headers, List<HttpCookie> cookies, String charSet, int retryCount, AuthCallback callback) {
        callback.onStart();

        if (!checkReady(callback)) {
            return;
        }

        HttpRequest request = buildRequest(url, params, headers, cookies, charSet, retryCount);

        httpManager.post(context, request, new PostRetryHandler(this, Looper.getMainLooper(), callback.isRunInUiThread(), callback, url, params,
                headers, cookies, charSet, retryCount)
        );
    }

    void handleError(AuthCallback callback, Throwable t, String errorMsg) {
        int errorCode;

        // Matches on the simple class name only. A subclass with a different name counts as -201,
        // and a null throwable also gives -201. The code -203 is also what checkReady reports for
        // a missing network.
        if (t != null && SSLPeerUnverifiedException.class.getSimpleName().equals(t.getClass().getSimpleName())) {
            errorCode = -203;
        } else {
            errorCode = -201;
        }

        // errorMsg is the response body supplied by the failing handler.
        callback.onFailure(t, errorCode, errorMsg);
    }

    /**
     * No handler exists yet at this point, so both onFailure and onFinish are reported here
     * directly.
     */
    private boolean checkReady(AuthCallback callback) {
        if (context == null) {
            callback.onFailure(null, -206, "SDK未初始化");
            callback.onFinish();
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFailure(null, -203, "网络异常");
            callback.onFinish();
            return false;
        }

        return true;
    }

    /**
     * Differs from the other base builder only in taking AuthParams rather than HttpParams.
     */
    private HttpRequest buildRequest(String url, AuthParams params, HashMap<String, String> headers, List<HttpCookie> cookies, String charSet, int retryCount) {
        HttpRequest request = new HttpRequest();
        request.url = url;
        request.params = params;
        request.headers = headers;
        request.cookies = cookies;
        request.charSet = charSet;
        request.retryCount = retryCount;

        return request;
    }

}
