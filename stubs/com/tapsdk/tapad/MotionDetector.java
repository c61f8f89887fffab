// Stand-in for the TapAd SDK's motion detector interface.
package com.tapsdk.tapad;

public interface MotionDetector {

    void onEvent(MotionInteractionHandler.DetectorCallback listener);

    void reset();
}
