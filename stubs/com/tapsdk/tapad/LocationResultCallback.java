// Stand-in for the TapAd SDK's location result callback.
package com.tapsdk.tapad;

public interface LocationResultCallback {

    void onError(Throwable error);
}
