package com.velvonex.base.network.base;

import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.okhttp3.Call;
import com.velvonex.okhttp3.Callback;
import com.velvonex.okhttp3.Response;

import java.io.IOException;

/**
 * Reads the answer off the main thread and hands it over on the main thread: the body of a 2xx
 * answer to onSuccess, else the HTTP code (or -1 when nothing came back) to onFail.
 */
public abstract class HttpCallback implements Callback {

    public abstract void onFail(int code, Exception e);

    public abstract void onSuccess(int code, String data);

    @Override
    public void onFailure(Call call, final IOException e) {
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onFail(-1, e);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        final int code = response.code();
        String body = null;
        IOException error = null;
        try {
            body = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            error = e;
        } finally {
            response.close();
        }
        final String data = body;
        final IOException readError = error;
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (readError != null) {
                    onFail(code, readError);
                } else if (code < 200 || code >= 300) {
                    onFail(code, new IOException("HTTP " + code));
                } else {
                    onSuccess(code, data);
                }
            }
        });
    }
}
