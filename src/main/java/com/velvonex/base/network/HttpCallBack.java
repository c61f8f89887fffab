package com.velvonex.base.network;

/**
 * The result of a server call, on the main thread.
 */
public interface HttpCallBack<T> {

    void onFinished(ResponseResult<T> responseResult);
}
