// Stand-in for TapAd's ad loader (outside SDK, not in this tree): it has no players of its own
// here, so pausing and resuming them does nothing.
package com.tapsdk.tapad;

public class TapAdNative {

    public void resume() {
    }

    public void pause() {
    }
}
