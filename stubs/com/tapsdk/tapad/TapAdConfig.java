// Stand-in for the TapAd SDK's start-up settings of the media (the app showing ads).
package com.tapsdk.tapad;

public final class TapAdConfig {

    public long mMediaId;
}
