package com.velvonex.base.network.base;

import java.io.File;

/**
 * Progress of a download, on the main thread.
 */
public interface DownloadListener {

    void onProgress(long current, long total);

    void onFinish(File file);

    void onFail(String message);
}
