/*
 * Stand-in for the SDK's renamed copy of OkHttp (com.velvonex.okhttp3): a thin wrapper over the
 * real OkHttp 3.14.9 client.
 */
package com.velvonex.okhttp3;

public class OkHttpClient {

    private final okhttp3.OkHttpClient delegate = new okhttp3.OkHttpClient();

    public Call newCall(Request request) {
        return new Call(delegate.newCall(request.delegate));
    }
}
