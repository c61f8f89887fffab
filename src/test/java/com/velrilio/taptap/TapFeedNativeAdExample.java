/*
 * Drives a TapFeedNativeAd from start to finish and prints each callback, with no asserts.
 * TapNativeAdapter builds the ad from a TapFeedAd with size and autoplay extras, and its overrides
 * print what would reach the host SDK. The test then sets the interaction, dislike and download
 * listeners, renders, puts the express view in the activity, clicks the ad and its close mark, and
 * destroys the ad.
 */
package com.velrilio.taptap;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.ComplianceInfo;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Example: plays the mediation SDK's part for TapFeedNativeAd. Its custom native adapter makes the
 * native ad from a (stand-in) TapAd feed ad with width/height extras; the host renders it, puts
 * the express view on screen, taps it and its close mark, and prints what reaches its listeners.
 * Run: mvn -o -q test -Dtest=TapFeedNativeAdExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class TapFeedNativeAdExample {

    /** The custom native adapter that the mediation backend names for the TapTap channel. */
    static class TapNativeAdapter extends WMCustomNativeAdapter {
        @Override
        public int getChannelId() {
            // The channel id is returned to the adapter base.
            return 1;
        }

        /**
         * The local extras give a 320 × 180 size, which the test file shows is in dp and scaled by
         * screen density into px, and the server extras set the WIFI autoplay policy.
         */
        TapFeedNativeAd load(Context context, TapAdNative tapAdNative, TapFeedAd feedAd) {
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put("ad_key_width", 320);
            localExtra.put("ad_key_height", 180);
            Map<String, Object> serverExtra = new HashMap<>();
            serverExtra.put("autoPlayPolicy", "WIFI");
            return new TapFeedNativeAd(context, tapAdNative, feedAd, this, localExtra, serverExtra);
        }

        @Override
        public void callNativeAdShow(WMNativeAdData data) {
            // The test file shows this is called after the listener's onADExposed.
            System.out.println("adapter: show reported to the mediation SDK");
        }

        @Override
        public void callNativeAdClick(WMNativeAdData data) {
            System.out.println("adapter: click reported to the mediation SDK");
        }

        @Override
        public void callNativeAdShowError(WMNativeAdData data, WMAdapterError error) {
            System.out.println("adapter: show error " + error.getErrorCode() + " " + error.getMessage());
        }
    }

    @Test
    public void showOneFeedAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The feed ad is built from the activity, two ints, and a ComplianceInfo whose app name is
        // "Demo Game".
        TapFeedAd feedAd = new TapFeedAd(activity, 1, 2, new ComplianceInfo("Demo Game"));
        TapFeedNativeAd ad = new TapNativeAdapter().load(activity, new TapAdNative(), feedAd);

        ad.setInteractionListener(new WMNativeAdData.NativeAdInteractionListener() {
            @Override
            public void onADExposed(AdInfo adInfo) {
                System.out.println("listener: shown");
            }

            @Override
            public void onADClicked(AdInfo adInfo) {
                System.out.println("listener: clicked");
            }

            @Override
            public void onADRenderSuccess(AdInfo adInfo, View view, float width, float height) {
                System.out.println("listener: rendered " + view.getClass().getSimpleName() + " " + width + " x " + height + " px");
            }

            @Override
            public void onADError(AdInfo adInfo, WindMillError error) {
                System.out.println("listener: error " + error.getMessage());
            }
        });
        // The callback receives position, value and enforce; the test file shows a tap on the
        // close mark gives 0, "tap" and true.
        ad.setDislikeInteractionCallback(activity, (position, value, enforce) ->
                System.out.println("listener: closed (dislike " + position + " " + value + ")"));
        ad.setDownloadListener(new WMNativeAdData.AppDownloadListener() {
            @Override
            public void onIdle() {
                System.out.println("download: idle");
            }

            @Override
            public void onDownloadActive(long total, long current, String fileName, String appName) {
                System.out.println("download: " + appName + " " + current + "/" + total);
            }

            @Override
            public void onDownloadFailed(long total, long current, String fileName, String appName) {
                System.out.println("download: " + appName + " failed at " + current + "/" + total);
            }

            @Override
            public void onDownloadFinished(long total, String fileName, String appName) {
                System.out.println("download: " + appName + " finished");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                System.out.println("download: " + appName + " installed");
            }
        });

        // render must come before getExpressAdView is used; a successful render calls
        // onADRenderSuccess with the size in px.
        ad.render();
        activity.setContentView(ad.getExpressAdView());
        // The express view's first child is the rendered ad view, and that view's first child is
        // the close mark.
        View adView = ((ViewGroup) ad.getExpressAdView()).getChildAt(0);
        // A click reaches the listener's onADClicked and then the adapter's callNativeAdClick.
        adView.performClick();
        ((ViewGroup) adView).getChildAt(0).performClick(); // the close mark
        // The test file shows that after destroy the feed's download listener no longer forwards
        // events.
        ad.destroy();
    }
}
