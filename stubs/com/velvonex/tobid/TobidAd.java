// Stand-in for the ToBid ad module (one of the ThirdAdType classes JhAdManager loads): no ad
// network here. Init succeeds; a rewarded video is played at once to its end: shown, rewarded,
// closed. It keeps the position ids it was asked to show.
package com.velvonex.tobid;

import android.app.Activity;

import com.velvonex.core.ad.BaseAd;
import com.velvonex.core.ad.JhAdInitListener;
import com.velvonex.core.ad.JhRewardVideoAdListener;

import java.util.ArrayList;
import java.util.List;

public class TobidAd extends BaseAd {

    private static final TobidAd INSTANCE = new TobidAd();
    private final List<String> shownPositions = new ArrayList<>();

    private TobidAd() {
    }

    public static TobidAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void initAd(Activity activity, JhAdInitListener adInitListener) {
        adInitListener.onAdInitSuccess();
    }

    @Override
    public void showRewardVideoAd(Activity activity, String adVideoPosId, JhRewardVideoAdListener listener) {
        shownPositions.add(adVideoPosId);
        listener.onAdShowed();
        listener.onAdRewarded(adVideoPosId);
        listener.onAdClosed();
    }

    /** The position ids of the videos shown, in order. */
    public List<String> shownPositions() {
        return shownPositions;
    }
}
