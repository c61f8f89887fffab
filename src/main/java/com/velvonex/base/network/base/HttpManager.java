package com.velvonex.base.network.base;

import android.text.TextUtils;

import com.velvonex.base.utils.GsonUtil;
import com.velvonex.okhttp3.Call;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds the calls: every request is a POST of its params as JSON.
 */
public class HttpManager {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    static final String CODE_HEADER = "X-Code";
    static final String VALIDATION_HEADER = "X-Validation";

    private static final HttpManager INSTANCE = new HttpManager();
    private final HttpClient mHttpClient = new HttpClient();

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public HttpClient getHttpClient() {
        return mHttpClient;
    }

    public Call post(RequestContent content) {
        return post(content, mHttpClient.getOkHttp(), null);
    }

    /**
     * Never null: a request that can't be built (a bad url) gives a call that fails when run, so
     * the caller's callback still fires.
     *
     * @param headers more headers to send, may be null
     */
    public Call post(RequestContent content, OkHttpClient client, Map<String, String> headers) {
        try {
            String body = content.getParams() == null ? "{}" : GsonUtil.getGson().toJson(content.getParams());
            Request.Builder builder = new Request.Builder().url(content.getUrl()).post(RequestBody.create(JSON, body));
            addHeader(builder, CODE_HEADER, content.getCodeHeader());
            addHeader(builder, VALIDATION_HEADER, content.getValidationHeader());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    addHeader(builder, header.getKey(), header.getValue());
                }
            }
            return new Call(client.newCall(builder.build()));
        } catch (RuntimeException e) {
            return new Call(new IOException("bad request to " + content.getUrl() + ": " + e.getMessage(), e));
        }
    }

    /**
     * @param startPoint the byte to go on from; with needDownLoadPart, only the rest is asked for
     */
    public Call download(String url, long startPoint, boolean needDownLoadPart, DownloadListener downloadListener) {
        try {
            Request.Builder builder = new Request.Builder().url(url).get();
            if (needDownLoadPart && startPoint > 0) {
                builder.header("Range", "bytes=" + startPoint + "-");
            }
            return new Call(mHttpClient.getOkHttp().newCall(builder.build()));
        } catch (RuntimeException e) {
            return new Call(new IOException("bad download url " + url + ": " + e.getMessage(), e));
        }
    }

    private static void addHeader(Request.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.header(name, value);
        }
    }
}
