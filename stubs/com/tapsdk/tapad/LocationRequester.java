// Stand-in for the TapAd SDK's location requester: the callback its callers hand in.
package com.tapsdk.tapad;

public final class LocationRequester {

    public interface Callback extends LocationResultCallback {
    }
}
