package com.velvonex.core.ad;

/**
 * The result of starting an ad module.
 */
public interface JhAdInitListener {

    void onAdInitSuccess();

    /**
     * error carries the module's reason for failing to start.
     */
    void onAdInitFail(String error);
}
