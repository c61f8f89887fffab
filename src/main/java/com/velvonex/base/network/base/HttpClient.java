package com.velvonex.base.network.base;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The two OkHttp clients: one for ordinary requests, one with short timeouts for requests a
 * screen waits on (pop layers).
 */
public class HttpClient {

    private final OkHttpClient okHttp = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    private final OkHttpClient popOkHttp = okHttp.newBuilder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .build();

    public OkHttpClient getOkHttp() {
        return okHttp;
    }

    public OkHttpClient getPopOkHttp() {
        return popOkHttp;
    }
}
