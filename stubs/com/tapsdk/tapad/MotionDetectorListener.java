// Stand-in for the TapAd SDK's listener type of motion detectors.
package com.tapsdk.tapad;

public interface MotionDetectorListener {
}
