// Stand-in for the WindMill mediation SDK's custom native adapter (outside SDK, not in this tree):
// the base that a network's adapter extends. The mediation SDK hears of shows, clicks and show
// errors through the call methods; here they only log, and the host may override them.
package com.velrilio.sdk.custom;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdData;

public abstract class WMCustomNativeAdapter {
    private final AdInfo adInfo = new AdInfo();

    /** The ad network's channel id in the mediation backend. */
    public abstract int getChannelId();

    public AdInfo getAdInFo(WMNativeAdData nativeAdData) {
        return adInfo;
    }

    public void callNativeAdShow(WMNativeAdData nativeAdData) {
        WMLogUtil.d(WMLogUtil.TAG, "callNativeAdShow");
    }

    public void callNativeAdClick(WMNativeAdData nativeAdData) {
        WMLogUtil.d(WMLogUtil.TAG, "callNativeAdClick");
    }

    public void callNativeAdShowError(WMNativeAdData nativeAdData, WMAdapterError error) {
        WMLogUtil.d(WMLogUtil.TAG, "callNativeAdShowError " + error.getErrorCode() + ":" + error.getMessage());
    }
}
