// Stand-in for the TapAd SDK's motion interaction: the callback a detector triggers.
package com.tapsdk.tapad;

public final class MotionInteractionHandler {

    public interface DetectorCallback extends MotionDetectorListener {
        void onTriggered(int axisCode, float range, int threshold);
    }
}
