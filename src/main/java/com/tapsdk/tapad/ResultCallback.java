package com.tapsdk.tapad;

/**
 * 存储结果回调
 */
public interface ResultCallback {
    /**
     * 存储结果回调
     *
     * @param result 读取缓存的结果
     */
    void onResult(CacheValue result);
}
