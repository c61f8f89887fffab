/*
 * Tests TapFeedNativeAd, which wraps a TapFeedAd behind the WMNativeAdData listener types and
 * reports to a WMCustomNativeAdapter. The FeedAd subclass keeps the FeedOption and each listener
 * it is given, so a test can fire the SDK's callbacks by hand. Every adapter call and listener
 * call is appended to heard, so asserts check both content and order. The xhdpi qualifier fixes
 * the density at 2, which every px value here relies on.
 */
package com.velrilio.taptap;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.ComplianceInfo;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAppDownloadListener;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.feed.FeedOption;
import com.tapsdk.tapad.feed.VideoOption;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi") // density 2: 1 dp = 2 px
public class TapFeedNativeAdTest {

    /** The stand-in feed ad, keeping what TapFeedNativeAd hands it so a test can play the SDK's side. */
    static class FeedAd extends TapFeedAd {
        /**
         * Each field is set by the matching override, which still calls super so the parent's
         * behaviour is kept.
         */
        FeedOption option;
        VideoAdListener video;
        ExpressRenderListener render;
        TapAppDownloadListener download;

        FeedAd(ComplianceInfo info) {
            super(RuntimeEnvironment.getApplication(), 1, 1, info);
        }

        @Override
        public void render(FeedOption option) {
            this.option = option;
            super.render(option);
        }

        @Override
        public void setVideoAdListener(VideoAdListener listener) {
            video = listener;
            super.setVideoAdListener(listener);
        }

        @Override
        public void setExpressRenderListener(ExpressRenderListener listener) {
            render = listener;
            super.setExpressRenderListener(listener);
        }

        @Override
        public void setDownloadListener(TapAppDownloadListener listener) {
            download = listener;
            super.setDownloadListener(listener);
        }
    }

    /** What reaches the mediation SDK: its adapter's calls and its listeners. */
    private final List<String> heard = new ArrayList<>();
    /**
     * JUnit makes a new test instance for each test, so every test gets a fresh feed and heard
     * list.
     */
    private final FeedAd feed = new FeedAd(new ComplianceInfo("App"));

    private final WMCustomNativeAdapter adapter = new WMCustomNativeAdapter() {
        @Override
        public int getChannelId() {
            // The channel id 7 is returned to the adapter base.
            return 7;
        }

        @Override
        public void callNativeAdShow(WMNativeAdData data) {
            heard.add("adapter show");
        }

        @Override
        public void callNativeAdClick(WMNativeAdData data) {
            heard.add("adapter click");
        }

        @Override
        public void callNativeAdShowError(WMNativeAdData data, WMAdapterError error) {
            heard.add("adapter error " + error.getErrorCode() + " " + error.getMessage());
        }
    };

    private final WMNativeAdData.NativeAdInteractionListener listener = new WMNativeAdData.NativeAdInteractionListener() {
        @Override
        public void onADExposed(AdInfo adInfo) {
            // Records whether the AdInfo passed in is the same object as the adapter's
            // getAdInFo(null), which is expected to print "exposed true".
            heard.add("exposed " + (adInfo == adapter.getAdInFo(null)));
        }

        @Override
        public void onADClicked(AdInfo adInfo) {
            heard.add("clicked");
        }

        @Override
        public void onADRenderSuccess(AdInfo adInfo, View view, float width, float height) {
            heard.add("render " + width + "x" + height);
        }

        @Override
        public void onADError(AdInfo adInfo, WindMillError error) {
            // The error is printed by toString and then by its message, e.g.
            // "ERROR_AD_ADAPTER_PLAY code : 6 msg : worse".
            heard.add("error " + error + " " + error.getMessage());
        }
    };

    private TapFeedNativeAd nativeAd(Map<String, Object> local, Map<String, Object> server) {
        // Either extras map may be null, as the tests below show.
        return new TapFeedNativeAd(RuntimeEnvironment.getApplication(), new TapAdNative(), feed, adapter, local, server);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments are read in key/value pairs; an odd count would index past the end and throw.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private void assertOption(int width, int height, VideoOption.AutoPlayPolicy policy, Map<String, Object> local, Map<String, Object> server) {
        // A fresh ad is rendered each time, and the asserts read the FeedOption the feed captured.
        nativeAd(local, server).render();
        assertEquals(width, feed.option.getExpressWidth());
        assertEquals(height, feed.option.getExpressHeight());
        assertEquals(policy, feed.option.getVideoOption().getAutoPlayPolicy());
    }

    @Test
    public void sizeInDpAndAutoPlayComeFromTheExtrasZeroMissingOrNotANumberKeepDefaults() {
        // 150 × 100 dp at density 2 gives 300 × 200 px, and the WIFI policy is kept.
        assertOption(300, 200, VideoOption.AutoPlayPolicy.WIFI, map("ad_key_width", 150, "ad_key_height", 100), map("autoPlayPolicy", "WIFI"));
        int match = ViewGroup.LayoutParams.MATCH_PARENT, wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With no extras the width is MATCH_PARENT, the height WRAP_CONTENT and the policy ALWAYS.
        assertOption(match, wrap, VideoOption.AutoPlayPolicy.ALWAYS, null, null);
        // A width of 0 keeps MATCH_PARENT, while a height of 10 dp becomes 20 px.
        assertOption(match, 20, VideoOption.AutoPlayPolicy.WIFI, map("ad_key_width", 0, "ad_key_height", 10), map("autoPlayPolicy", "NEVER"));
        // The string "300" is parsed, becoming 600 px, and the Long 100 becomes 200 px.
        assertOption(600, 200, VideoOption.AutoPlayPolicy.WIFI, map("ad_key_width", "300", "ad_key_height", 100L), map("autoPlayPolicy", "WIFI"));
        // An unparsable string and the Double 1.5 keep the default sizes, and a non-string policy
        // keeps ALWAYS.
        assertOption(match, wrap, VideoOption.AutoPlayPolicy.ALWAYS, map("ad_key_width", "wide", "ad_key_height", 1.5), map("autoPlayPolicy", 1));
    }

    @Test
    public void renderShowClickAndCloseReachListenerAndAdapter() {
        TapFeedNativeAd ad = nativeAd(map("ad_key_width", 150, "ad_key_height", 100), null);
        ad.setInteractionListener(listener);
        // The dislike callback is set with a null activity.
        ad.setDislikeInteractionCallback(null, (position, value, enforce) -> heard.add("dislike " + position + " " + value + " " + enforce));
        ad.render();
        ViewGroup express = (ViewGroup) ad.getExpressAdView();
        View adView = express.getChildAt(0);
        // Rendering reports only the success, with the 150 × 100 dp size given as 300 × 200 px.
        assertEquals(Arrays.asList("render 300.0x200.0"), heard);

        Robolectric.buildActivity(Activity.class).setup().get().setContentView(express);
        adView.performClick();
        ((ViewGroup) adView).getChildAt(0).performClick(); // the close mark
        // For both exposure and click the listener hears first and the adapter second; the close
        // mark gives dislike position 0, value "tap" and enforce true.
        assertEquals(Arrays.asList("render 300.0x200.0", "exposed true", "adapter show", "clicked", "adapter click", "dislike 0 tap true"), heard);
        // The ad view stays in the express view after the close mark is tapped.
        assertEquals(1, express.getChildCount());
    }

    @Test
    public void renderFailReachesListenerAndAdapterAndNoListenerLeavesViewOut() {
        TapFeedNativeAd ad = nativeAd(null, null);
        ad.render();
        // The render failure is fired by hand with no listener set; the ad view is not added, but
        // the adapter still gets an error with code 5.
        feed.render.onRenderFail(null, feed, 5, "bad");
        assertEquals(0, ((ViewGroup) ad.getExpressAdView()).getChildCount());

        ad.setInteractionListener(listener);
        // With a listener set, the listener's error comes before the adapter's error.
        feed.render.onRenderFail(null, feed, 6, "worse");
        assertEquals(Arrays.asList("adapter error 5 tpFeedAd onRenderFail:bad",
                "error ERROR_AD_ADAPTER_PLAY code : 6 msg : worse", "adapter error 6 tpFeedAd onRenderFail:worse"), heard);
    }

    @Test
    public void videoStatesMap() {
        TapFeedNativeAd ad = nativeAd(null, null);
        ad.setMediaListener(new WMNativeAdData.NativeADMediaListener() {
            @Override
            public void onVideoLoad() {
                heard.add("load");
            }

            @Override
            public void onVideoStart() {
                heard.add("start");
            }

            @Override
            public void onVideoPause() {
                heard.add("pause");
            }

            @Override
            public void onVideoError(WindMillError error) {
                heard.add("error " + error + " " + error.getMessage());
            }
        });
        // onVideoPrepared maps to onVideoLoad, startVideo and pauseVideo to start and pause, and
        // error code 3 to "ERROR_AD_PLAY 3:broken".
        feed.video.onVideoPrepared(feed);
        ad.startVideo();
        ad.pauseVideo();
        feed.video.onVideoError(feed, 3, "broken");
        assertEquals(Arrays.asList("load", "start", "pause", "error ERROR_AD_PLAY 3:broken"), heard);
    }

    private WMNativeAdData.AppDownloadListener downloads(String name) {
        return new WMNativeAdData.AppDownloadListener() {
            @Override
            public void onIdle() {
                heard.add(name + " idle");
            }

            @Override
            public void onDownloadActive(long total, long current, String fileName, String appName) {
                heard.add(name + " active " + current + "/" + total + " " + appName);
            }

            @Override
            public void onDownloadFailed(long total, long current, String fileName, String appName) {
                heard.add(name + " failed " + current + "/" + total);
            }

            @Override
            public void onDownloadFinished(long total, String fileName, String appName) {
                heard.add(name + " finished " + total);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                heard.add(name + " installed " + appName);
            }
        };
    }

    @Test
    public void downloadStatesMapAndOnlyTheCurrentListenerHearsThem() {
        TapFeedNativeAd ad = nativeAd(null, null);
        ad.setDownloadListener(downloads("old"));
        // Keeps the first wrapper the feed received, to show it goes silent once it has been
        // replaced.
        TapAppDownloadListener old = feed.download;
        ad.setDownloadListener(downloads("new"));
        // The replaced wrapper forwards nothing, so no "old idle" appears.
        old.onIdle();
        feed.download.onIdle();
        // Start maps to active 0/100, progress 40 to 40/100, complete to finished 100, an error to
        // failed 50/100, and installed to installed with the app name "App" from the
        // ComplianceInfo.
        feed.download.onDownloadStart();
        feed.download.onUpdateDownloadProgress(40);
        feed.download.onDownloadComplete();
        feed.download.onDownloadError();
        feed.download.onInstalled();
        // After destroy, the listener the feed now holds forwards nothing either.
        ad.destroy();
        old = feed.download;
        old.onInstalled();
        assertEquals(Arrays.asList("new idle", "new active 0/100 App", "new active 40/100 App",
                "new finished 100", "new failed 50/100", "new installed App"), heard);
    }
}
