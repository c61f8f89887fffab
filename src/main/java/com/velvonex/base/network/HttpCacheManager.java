package com.velvonex.base.network;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the answers that came gated by pop layers (codes 201 and 202), with what was asked, so the
 * request can be tied back to them.
 */
public class HttpCacheManager {

    private static final HttpCacheManager INSTANCE = new HttpCacheManager();
    private final List<HttpCacheData> mCaches = new ArrayList<>();

    private HttpCacheManager() {
    }

    public static HttpCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addCache(HttpCacheData data) {
        mCaches.add(data);
    }

    public static class HttpCacheData {

        private final ResponseResult<JSONObject> responseResult;
        private final HttpCallBack<JSONObject> httpCallBack;
        private final String url;
        private final Object params;
        private final String code;

        public HttpCacheData(ResponseResult<JSONObject> responseResult, HttpCallBack<JSONObject> httpCallBack,
                             String url, Object params, String code) {
            this.responseResult = responseResult;
            this.httpCallBack = httpCallBack;
            this.url = url;
            this.params = params;
            this.code = code;
        }
    }
}
