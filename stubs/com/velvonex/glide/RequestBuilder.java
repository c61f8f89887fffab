/*
 * Stand-in for Glide's RequestBuilder (renamed com.velvonex.glide): loads one image into an
 * ImageView. A resource is set at once; a URL shows the placeholder, is fetched with OkHttp off the
 * main thread, decoded with BitmapFactory and set on the main thread; an empty URL or a failed
 * fetch or decode shows the error resource (else the placeholder). As in Glide, a newer request
 * into the same view replaces an older one, whose late result is dropped.
 */
package com.velvonex.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velvonex.glide.request.RequestOptions;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class RequestBuilder {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    // The latest request of each view; touched on the main thread only.
    private static final Map<ImageView, RequestBuilder> LATEST = new WeakHashMap<>();

    private String url;
    private int resourceId;
    private RequestOptions options = new RequestOptions();

    RequestBuilder() {
    }

    /**
     * For tests: true when no image is still on its way to a view, so a test can let its loads
     * land before it ends.
     */
    public static boolean isIdle() {
        return LATEST.isEmpty();
    }

    public RequestBuilder load(String url) {
        this.url = url;
        this.resourceId = 0;
        return this;
    }

    RequestBuilder loadResource(int resourceId) {
        this.resourceId = resourceId;
        this.url = null;
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    /**
     * Call on the main thread, as with Glide.
     */
    public void into(final ImageView view) {
        // Glide checks for the main thread here and throws when called off it; this stub does not
        // check.
        LATEST.put(view, this);
        if (resourceId != 0) {
            LATEST.remove(view);
            view.setImageResource(resourceId);
            return;
        }
        view.setImageResource(options.getPlaceholderId());
        Request request = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                request = new Request.Builder().url(url).build();
            } catch (IllegalArgumentException e) {
                // not an http(s) url
            }
        }
        if (request == null) {
            LATEST.remove(view);
            showError(view);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(view, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Bitmap bitmap = null;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        // The image is decoded at full size and never cached, unlike Glide, which
                        // scales it down to the view and caches it.
                        bitmap = BitmapFactory.decodeStream(body.byteStream());
                    }
                }
                deliver(view, bitmap);
            }
        });
    }

    private void deliver(final ImageView view, final Bitmap bitmap) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!LATEST.remove(view, RequestBuilder.this)) {
                    return;
                }
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else {
                    showError(view);
                }
            }
        });
    }

    private void showError(ImageView view) {
        int error = options.getErrorId();
        view.setImageResource(error != 0 ? error : options.getPlaceholderId());
    }
}
