package com.velvonex.core.callback;

/**
 * A result of type T, or a failure with its code and message.
 */
public interface CallBackListener<T> {

    void onSuccess(T result);

    /**
     * Called instead of onSuccess; code and message describe the failure.
     */
    void onFailure(int code, String message);
}
