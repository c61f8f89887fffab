package com.velvonex.base.network.base;

import com.velvonex.okhttp3.Call;

/**
 * What HttpHelper.download gives its starter; no starter stops a download.
 */
public class RequestDispatcher {

    /**
     * The call is taken but no reference to it is kept.
     */
    public RequestDispatcher(Call call) {
    }
}
