/*
 * Stand-in for the image loader that the SDK carries renamed as com.velvonex.glide (Glide's API),
 * with only the members the plug-ins call. A drawable resource is set at once; a URL shows the
 * placeholder, is fetched with OkHttp off the main thread, decoded with BitmapFactory and set on the
 * main thread, or the error resource is shown when the URL is empty or the fetch or decode fails.
 */
package com.velvonex.glide;

import android.content.Context;

public final class Glide {

    private Glide() {
    }

    /**
     * The context is not needed here: requests are not tied to a lifecycle.
     */
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
