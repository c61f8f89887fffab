/*
 * Stand-in for the SDK's renamed copy of OkHttp (com.velvonex.okhttp3): a thin wrapper over the
 * real OkHttp 3.14.9 response.
 */
package com.velvonex.okhttp3;

/**
 * Unlike OkHttp's Response, this is not Closeable, so it cannot be used in try-with-resources.
 */
public class Response {

    private final okhttp3.Response delegate;

    Response(okhttp3.Response delegate) {
        this.delegate = delegate;
    }

    public boolean isSuccessful() {
        return delegate.isSuccessful();
    }

    public int code() {
        return delegate.code();
    }

    public ResponseBody body() {
        return delegate.body() == null ? null : new ResponseBody(delegate.body());
    }

    public void close() {
        delegate.close();
    }
}
