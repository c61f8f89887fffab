package com.velvonex.base.webview.presenter;

import android.content.Context;

import com.velvonex.base.utils.Log;
import com.velvonex.base.webview.BaseJsImpl;

import org.json.JSONObject;

/**
 * Takes a page's "get the gift of this scene" call. The server has no gift endpoint, so the call
 * is only logged; the page was already answered by its bridge.
 */
public class GiftPresenter {

    private final BaseJsImpl mJsImpl;

    /**
     * The bridge must not be null, because getGift reads its class name.
     */
    public GiftPresenter(BaseJsImpl jsImpl) {
        mJsImpl = jsImpl;
    }

    public void getGift(Context context, JSONObject data) {
        Log.d("GiftPresenter getGift by " + mJsImpl.getClass().getSimpleName() + ": " + data);
    }
}
