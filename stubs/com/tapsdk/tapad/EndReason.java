// Stand-in for the TapAd SDK's reason a download task ended.
package com.tapsdk.tapad;

public final class EndReason {
}
