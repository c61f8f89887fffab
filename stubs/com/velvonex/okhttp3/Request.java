/*
 * Stand-in for the SDK's renamed copy of OkHttp (com.velvonex.okhttp3): a thin wrapper over the
 * real OkHttp 3.14.9 request and its builder.
 */
package com.velvonex.okhttp3;

public class Request {

    final okhttp3.Request delegate;

    private Request(okhttp3.Request delegate) {
        this.delegate = delegate;
    }

    public static class Builder {

        private final okhttp3.Request.Builder delegate = new okhttp3.Request.Builder();

        public Builder url(String url) {
            delegate.url(url);
            return this;
        }

        public Builder get() {
            delegate.get();
            return this;
        }

        public Request build() {
            return new Request(delegate.build());
        }
    }
}
