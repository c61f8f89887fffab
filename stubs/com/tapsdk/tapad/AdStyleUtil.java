// Stand-in for the TapAd SDK's style check. The stand-in ads carry no bottom style of their own, so
// every ad takes the default bottom bar.
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

public final class AdStyleUtil {

    public static boolean hasCustomBottomStyle(AdInfo adInfo) {
        return false;
    }
}
