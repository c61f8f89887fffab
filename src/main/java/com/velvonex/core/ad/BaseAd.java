package com.velvonex.core.ad;

import android.app.Activity;

/**
 * An ad module that JhAdManager loads by its ThirdAdType class name.
 */
public abstract class BaseAd {

    /**
     * Implementations report the outcome through adInitListener.
     */
    public abstract void initAd(Activity activity, JhAdInitListener adInitListener);

    /**
     * adVideoPosId picks the slot; the listener hears the video's events.
     */
    public abstract void showRewardVideoAd(Activity activity, String adVideoPosId, JhRewardVideoAdListener listener);
}
