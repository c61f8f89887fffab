// Stand-in for TapAd's app download listener (outside SDK, not in this tree).
package com.tapsdk.tapad;

public interface TapAppDownloadListener {
    void onIdle();

    void onDownloadStart();

    void onUpdateDownloadProgress(int progress);

    void onDownloadComplete();

    void onDownloadError();

    void onInstalled();
}
