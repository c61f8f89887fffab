// Stand-in for the TapAd SDK's banner check. The stand-in ads carry no banner.
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

public final class BannerSupport {

    public static boolean shouldShowBanner(AdInfo adInfo) {
        return false;
    }
}
