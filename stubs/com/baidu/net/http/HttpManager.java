// Stand-in for Baidu's in-house HTTP layer (com.baidu.net.http): sends requests with OkHttp,
// params as the query (GET) or a form body (POST), headers and cookies as given.
package com.baidu.net.http;

import android.content.Context;

import java.io.IOException;
import java.net.HttpCookie;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public RequestHandle get(Context context, HttpRequest request, HttpResponseHandler handler) {
        HttpUrl.Builder url = HttpUrl.get(request.url).newBuilder();
        if (request.params != null) {
            for (Map.Entry<String, String> e : request.params.entrySet()) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return send(new Request.Builder().url(url.build()), request, handler);
    }

    public RequestHandle post(Context context, HttpRequest request, HttpResponseHandler handler) {
        FormBody.Builder form = new FormBody.Builder(charset(request.charSet));
        if (request.params != null) {
            for (Map.Entry<String, String> e : request.params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
        }
        return send(new Request.Builder().url(request.url).post(form.build()), request, handler);
    }

    private RequestHandle send(Request.Builder builder, HttpRequest request, HttpResponseHandler handler) {
        if (request.headers != null) {
            for (Map.Entry<String, String> e : request.headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        if (request.cookies != null && !request.cookies.isEmpty()) {
            StringBuilder cookie = new StringBuilder();
            for (HttpCookie c : request.cookies) {
                cookie.append(cookie.length() > 0 ? "; " : "").append(c.getName()).append('=').append(c.getValue());
            }
            builder.header("Cookie", cookie.toString());
        }
        Call call = client.newCall(builder.build());
        handler.deliver(handler::onStart);
        call.enqueue(new Callback() {
            int attempts;

            @Override
            public void onFailure(Call c, IOException e) {
                if (attempts++ < request.retryCount) {
                    c.clone().enqueue(this);
                } else {
                    handler.sendResult(0, e.getMessage(), null, e);
                }
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                MediaType type = response.body().contentType();
                Charset charset = charset(request.charSet);
                String body = new String(response.body().bytes(), type != null ? type.charset(charset) : charset);
                HashMap<String, String> headers = new HashMap<>();
                for (String name : response.headers().names()) {
                    headers.put(name, response.header(name));
                }
                response.close();
                handler.sendResult(response.code(), body, headers,
                        response.isSuccessful() ? null : new HttpException(response.code(), response.message()));
            }
        });
        return new RequestHandle(call);
    }

    private static Charset charset(String name) {
        return Charset.forName(name != null ? name : "UTF-8");
    }
}
