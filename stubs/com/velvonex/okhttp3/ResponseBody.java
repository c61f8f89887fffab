/*
 * Stand-in for the SDK's renamed copy of OkHttp (com.velvonex.okhttp3): a thin wrapper over the
 * real OkHttp 3.14.9 response body.
 */
package com.velvonex.okhttp3;

import java.io.IOException;
import java.io.InputStream;

/**
 * This has no close(), unlike OkHttp's ResponseBody, which is Closeable.
 */
public class ResponseBody {

    private final okhttp3.ResponseBody delegate;

    ResponseBody(okhttp3.ResponseBody delegate) {
        this.delegate = delegate;
    }

    public String string() throws IOException {
        return delegate.string();
    }

    public InputStream byteStream() {
        return delegate.byteStream();
    }

    public long contentLength() {
        return delegate.contentLength();
    }
}
