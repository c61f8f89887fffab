// Stand-in for the TapAd SDK's ad kinds.
package com.tapsdk.tapad;

public enum AdType {
    InterstitialAd
}
