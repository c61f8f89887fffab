/*
 * Stand-in for Glide's RequestManager (renamed com.velvonex.glide): starts a request builder.
 * asGif() loads like any image here: BitmapFactory gives a GIF's first frame, not its animation.
 */
package com.velvonex.glide;

public final class RequestManager {

    RequestManager() {
    }

    public RequestBuilder asGif() {
        return new RequestBuilder();
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder().load(url);
    }

    public RequestBuilder load(int resourceId) {
        return new RequestBuilder().loadResource(resourceId);
    }
}
