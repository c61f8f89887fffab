// Stand-in for the TapAd SDK's tracking of pending installs: whether any is being tracked.
package com.tapsdk.tapad;

public final class PendingStateManager {

    private static final PendingStateManager INSTANCE = new PendingStateManager();
    public volatile boolean tracking;

    public static PendingStateManager getInstance() {
        return INSTANCE;
    }

    public void startTracking() {
        tracking = true;
    }

    public void stopTracking() {
        tracking = false;
    }
}
