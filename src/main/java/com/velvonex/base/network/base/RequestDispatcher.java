package com.velvonex.base.network.base;

import com.velvonex.okhttp3.Call;

/**
 * Lets the starter of a download stop it.
 */
public class RequestDispatcher {

    private final Call mCall;

    public RequestDispatcher(Call call) {
        mCall = call;
    }

    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }
}
