// Stand-in for Baidu's in-house HTTP layer (com.baidu.net.http): receives onStart, then onSuccess
// or onFailure, then onFinish; on the given looper when runInUiLooper, else on the network thread.
package com.baidu.net.http;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class HttpResponseHandler {
    private final Handler handler;

    public HttpResponseHandler(Looper looper, boolean runInUiLooper) {
        handler = runInUiLooper ? new Handler(looper) : null;
    }

    protected abstract void onStart();

    protected abstract void onFinish();

    protected abstract void onSuccess(int statusCode, String responseBody, HashMap<String, String> responseHeaders);

    protected abstract void onFailure(Throwable error, String responseBody);

    void deliver(Runnable r) {
        if (handler == null) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    void sendResult(int statusCode, String body, HashMap<String, String> headers, Throwable error) {
        deliver(() -> {
            if (error == null) {
                onSuccess(statusCode, body, headers);
            } else {
                onFailure(error, body);
            }
            onFinish();
        });
    }
}
