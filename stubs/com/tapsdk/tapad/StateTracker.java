// Stand-in for the TapAd SDK's state tracker: its event type.
package com.tapsdk.tapad;

public final class StateTracker {

    public static final class Event {
    }
}
