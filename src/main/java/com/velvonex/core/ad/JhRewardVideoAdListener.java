package com.velvonex.core.ad;

/**
 * What happens to a rewarded video: shown, clicked, rewarded, closed, or failed.
 */
public interface JhRewardVideoAdListener {

    void onAdClicked();

    void onAdClosed();

    void onAdFailed(String message);

    void onAdShowed();

    /**
     * Called when the reward is earned, with the module's message.
     */
    void onAdRewarded(String message);
}
