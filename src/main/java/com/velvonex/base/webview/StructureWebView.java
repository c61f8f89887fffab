/*
 * Builds a web view whose page bridge is fixed at build time. The Builder creates the view through
 * its private constructor, stores the bridge on it and points the bridge back at the view. It can
 * also install a client that sends links with a scheme other than http(s) to other apps. When no
 * bridge was given, getJsImpl falls back to the base view's bridge.
 */
package com.velvonex.base.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.velvonex.base.utils.Log;

/**
 * A web view built with the page bridge it is given: {@link #getJsImpl()} returns that bridge, and
 * the bridge answers the page through this view.
 */
public class StructureWebView extends BaseWebView {

    private BaseJsImpl mBaseJs;

    private StructureWebView(Context context) {
        super(context);
    }

    @Override
    protected BaseJsImpl getJsImpl() {
        return mBaseJs != null ? mBaseJs : super.getJsImpl();
    }

    public static class Builder {
        private final Context mContext;
        private BaseJsImpl mBaseJs;
        private boolean mSpecialWebViewClient;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setBaseJs(BaseJsImpl baseJs) {
            mBaseJs = baseJs;
            return this;
        }

        /**
         * Links the page opens with another scheme than http(s) (an app's link) go to that app.
         */
        public Builder setSpecialWebViewClient() {
            mSpecialWebViewClient = true;
            return this;
        }

        public StructureWebView build() {
            StructureWebView webView = new StructureWebView(mContext);
            webView.mBaseJs = mBaseJs;
            if (mBaseJs != null) {
                mBaseJs.setWebView(webView);
            }
            if (mSpecialWebViewClient) {
                // The view itself is passed as the loading view, so the client's start and finish
                // calls reach it.
                webView.setWebViewClient(new SpecialWebViewClient(mContext, webView));
            }
            return webView;
        }
    }

    static class SpecialWebViewClient extends BaseWebViewClient {

        SpecialWebViewClient(Context context, ILoadingView loadView) {
            super(context, loadView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Null urls and any url starting with "http" (http and https alike) stay in this view;
            // a url such as "tel:123" goes to an activity instead.
            if (url == null || url.startsWith("http")) {
                return false;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // A new task is needed because mContext need not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {
                Log.e("open " + url + " fail: " + e.getMessage());
            }
            // True is returned even after a failure, so the view never tries to load a non-web
            // link itself.
            return true;
        }
    }
}
