// Stand-in for the TapAd SDK's adapter of an exposure callback to the view tracker.
package com.tapsdk.tapad;

public final class ExposureCallbackAdapter {

    public final ExposureReporter.ExposureCallback callback;

    public ExposureCallbackAdapter(ExposureReporter.ExposureCallback callback) {
        this.callback = callback;
    }

    public void onExposed() {
        if (callback != null) {
            callback.onExposed();
        }
    }
}
