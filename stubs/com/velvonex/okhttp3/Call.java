/*
 * Stand-in for the SDK's renamed copy of OkHttp (com.velvonex.okhttp3): a thin wrapper over the
 * real OkHttp 3.14.9 call, with the members the code calls.
 */
package com.velvonex.okhttp3;

import java.io.IOException;

public class Call {

    private final okhttp3.Call delegate;
    private final IOException failure;

    public Call(okhttp3.Call delegate) {
        this.delegate = delegate;
        this.failure = null;
    }

    /**
     * A call that could not be built: it fails with the given reason when run.
     */
    public Call(IOException failure) {
        this.delegate = null;
        this.failure = failure;
    }

    public Response execute() throws IOException {
        if (delegate == null) {
            throw failure;
        }
        return new Response(delegate.execute());
    }

    public void enqueue(final Callback callback) {
        if (delegate == null) {
            // This callback runs at once on the caller's thread, while OkHttp calls back on a
            // dispatcher thread.
            callback.onFailure(this, failure);
            return;
        }
        delegate.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.onFailure(Call.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                callback.onResponse(Call.this, new Response(response));
            }
        });
    }

    public void cancel() {
        if (delegate != null) {
            delegate.cancel();
        }
    }
}
