/*
 * Wraps one TapTap express feed ad as a mediation native ad whose view the SDK draws itself, so
 * text, image and bind methods return empty values or do nothing. The constructor turns width and
 * height from local extras into pixels and picks a video auto-play policy from server extras.
 * render passes these to the feed ad and installs a listener that places the rendered view in the
 * one container returned by getExpressAdView. Render, exposure and click events go to the listener
 * stored by setInteractionListener and to the adapter, and close goes to the dislike callback;
 * these are read when each event fires.
 */
package com.velrilio.taptap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tapsdk.tapad.ComplianceInfo;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAppDownloadListener;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.feed.FeedOption;
import com.tapsdk.tapad.feed.VideoOption;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMBidUtil;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.natives.WMImage;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class TapFeedNativeAd extends WMNativeAdData {

    private TapFeedAd tapFeedAd;
    private TapAdNative adNative;

    /**
     * Single wrapper handed out by getExpressAdView from construction on; it stays empty until a
     * successful render puts the ad's view in it.
     */
    private FrameLayout expressContainer;
    private WMCustomNativeAdapter adapter;
    private NativeAdInteractionListener interactionListener;
    private DislikeInteractionCallback dislikeCallback;
    /**
     * Layout constants by default; the constructor may replace them with pixel values that render
     * then passes to FeedOption.
     */
    private int expressWidth = ViewGroup.LayoutParams.MATCH_PARENT, expressHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private VideoOption.AutoPlayPolicy autoPlayPolicy= VideoOption.AutoPlayPolicy.ALWAYS;

    /**
     * Remembers the most recent download listener per feed ad so listeners from earlier
     * setDownloadListener calls stop forwarding; tapFeedAd is only set in the constructor, so
     * there is at most one entry.
     */
    private Map<TapFeedAd, TapAppDownloadListener> downloadListeners = new WeakHashMap<>();

    public TapFeedNativeAd(Context context, TapAdNative nativeAd, TapFeedAd feedAd, WMCustomNativeAdapter customNativeAdapter, Map<String, Object> localExtraData, Map<String, Object> serverExtraData) {
        this.adNative = nativeAd;
        this.tapFeedAd = feedAd;
        this.adapter = customNativeAdapter;

        // Created with the caller's context so it can be returned before the ad has rendered.
        expressContainer = new FrameLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        expressContainer.setLayoutParams(layoutParams);

        // 设置模板广告的最外层布局的宽度
        try {
            // A null map or a missing key leaves the default size.
            if (localExtraData != null) {
                Object localExpressWidth = localExtraData.get("ad_key_width");
                // The value may be any number or numeric text, for example 300 or "300". A value
                // of 0, or text that is no whole number, keeps the MATCH_PARENT default.
                if (null != localExpressWidth && WMBidUtil.parseInt(String.valueOf(localExpressWidth)) != 0) {
                    // Example: 300 at a density of 2.0 gives 300 * 2.0 + 0.5 = 600.5, truncated to
                    // 600 pixels.
                    expressWidth = dipToPx(context, WMBidUtil.parseInt(String.valueOf(localExpressWidth)));
                }
                Object localExpressHeight = localExtraData.get("ad_key_height");
                if (null != localExpressHeight && WMBidUtil.parseInt(String.valueOf(localExpressHeight)) != 0) {
                    expressHeight = dipToPx(context, WMBidUtil.parseInt(String.valueOf(localExpressHeight)));
                }
            }

            // The policy is cast to CharSequence, so a non-text value throws ClassCastException,
            // which the catch below absorbs; width and height set above are kept.
            if (serverExtraData != null) {
                Object policy = serverExtraData.get("autoPlayPolicy");
                if (!TextUtils.isEmpty((CharSequence) policy)) {
                    // Text other than the three names checked here leaves the ALWAYS default.
                    if (policy.equals("WIFI")) {
                        autoPlayPolicy = VideoOption.AutoPlayPolicy.WIFI;
                    } else if (policy.equals("ALWAYS")) {
                        autoPlayPolicy = VideoOption.AutoPlayPolicy.ALWAYS;
                    } else if (policy.equals("NEVER")) {
                        autoPlayPolicy = VideoOption.AutoPlayPolicy.WIFI;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops parsing at that point; values already assigned stay and the rest
            // keep their defaults.
            WMLogUtil.d(WMLogUtil.TAG, "expressViewWidth:" + e.getMessage());
        }
    }

    /**
     * Adds 0.5 before the int cast to round positive results, e.g. 101 at density 1.5 gives 151.5
     * + 0.5 = 152.
     */
    private static int dipToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    @Override
    public int getNetworkId() {
        // Reports 0 when no adapter was supplied.
        return adapter != null ? adapter.getChannelId() : 0;
    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public boolean isExpressAd() {
        return true;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public List<String> getImageUrlList() {
        return null;
    }

    /**
     * Each call replaces the video listener on the feed ad, so only the latest media listener gets
     * events.
     */
    @Override
    public void setMediaListener(NativeADMediaListener mediaListener) {
        if (tapFeedAd != null) {
            tapFeedAd.setVideoAdListener(new TapFeedAd.VideoAdListener() {
                @Override
                public void onVideoStart(TapFeedAd ad) {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoStart---------");
                    if (mediaListener != null) {
                        mediaListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoPause(TapFeedAd ad) {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoPause---------");
                    if (mediaListener != null) {
                        mediaListener.onVideoPause();
                    }
                }


                @Override
                public void onVideoPrepared(TapFeedAd ad) {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoPrepared---------");
                    // The feed ad's prepared event is reported to the mediation layer as a video
                    // load.
                    if (mediaListener != null) {
                        mediaListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(TapFeedAd ad, int code, String msg) {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoError---------" + code + ":" + msg);
                    if (mediaListener != null) {
                        // The feed ad's code and message are joined as "code:msg" on the error
                        // passed to onVideoError.
                        WindMillError error = WindMillError.ERROR_AD_PLAY;
                        error.setMessage(code + ":" + msg);
                        mediaListener.onVideoError(error);
                    }
                }

                // Volume changes are only logged and not forwarded.
                @Override
                public void onVideoVolumeOpen(TapFeedAd ad) {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoVolumeOpen---------");
                }

                @Override
                public void onVideoVolumeClose(TapFeedAd ad) {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoVolumeClose---------");
                }
            });
        }
    }

    @Override
    public void setDownloadListener(AppDownloadListener appDownloadListener) {
        if (tapFeedAd != null) {
            // The app name is read once at registration and reused in every callback; it is empty
            // when the ad has no compliance info.
            ComplianceInfo complianceInfo = tapFeedAd.getComplianceInfo();
            String appName = complianceInfo != null ? complianceInfo.getAppName() : "";
            TapAppDownloadListener downloadListener = new TapAppDownloadListener() {
                // True only while this object is the entry stored for the feed ad, so a later
                // registration or destroy silences this one.
                private boolean isCurrentListener() {
                    return downloadListeners.get(tapFeedAd) == this;
                }

                @Override
                public void onInstalled() {
                    if (!isCurrentListener()) return;
                    if (null != appDownloadListener) {
                        appDownloadListener.onInstalled(appName, appName);
                    }
                }

                @Override
                public void onDownloadComplete() {
                    if (!isCurrentListener()) return;
                    if (null != appDownloadListener) {
                        // Completion is reported with 100 as the first argument.
                        appDownloadListener.onDownloadFinished(100, appName, appName);

                    }
                }

                @Override
                public void onIdle() {
                    if (!isCurrentListener()) return;
                    if (null != appDownloadListener) {
                        appDownloadListener.onIdle();

                    }
                }

                @Override
                public void onDownloadError() {
                    if (!isCurrentListener()) return;
                    if (null != appDownloadListener) {
                        // Errors carry the fixed values 100 and 50, not values from the feed ad.
                        appDownloadListener.onDownloadFailed(100, 50, appName, appName);

                    }
                }

                @Override
                public void onDownloadStart() {
                    if (!isCurrentListener()) return;
                    if (null != appDownloadListener) {
                        appDownloadListener.onDownloadActive(100, 0, appName, appName);

                    }
                }

                @Override
                public void onUpdateDownloadProgress(int progress) {
                    if (!isCurrentListener()) return;
                    if (null != appDownloadListener) {
                        // The feed ad's progress is passed after 100, e.g. 42 becomes
                        // onDownloadActive(100, 42, appName, appName).
                        appDownloadListener.onDownloadActive(100, progress, appName, appName);

                    }
                }

            };

            // Registered on the ad first, then recorded as current; until the put,
            // isCurrentListener returns false for this listener.
            tapFeedAd.setDownloadListener(downloadListener);
            downloadListeners.put(tapFeedAd, downloadListener);
        }
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    /**
     * Image mode 1 maps to 2 and mode 2 to 4; any other mode, or no ad, gives 0.
     */
    @Override
    public int getAdPatternType() {
        int type = 0;
        if (tapFeedAd != null) {
            if (tapFeedAd.getImageMode() == 1) {
                type = 2;
            } else if (tapFeedAd.getImageMode() == 2) {
                type = 4;
            }
        }
        return type;
    }

    /**
     * A null argument is ignored and keeps any earlier listener; only destroy clears it.
     */
    @Override
    public void setInteractionListener(NativeAdInteractionListener interactionListener) {
        if (interactionListener != null)
            this.interactionListener = interactionListener;
    }

    /**
     * The activity is not used; a null callback keeps the earlier one.
     */
    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback dislikeInteractionCallback) {
        if (dislikeInteractionCallback != null)
            dislikeCallback = dislikeInteractionCallback;
    }

    /**
     * The feed ad's types map as 1 to 1 and 2, 3 or 4 to 2; anything else, or no ad, gives 0.
     */
    @Override
    public int getInteractionType() {
        int interactionType = 0;
        if (tapFeedAd != null) {
            switch (tapFeedAd.getInteractionType()) {
                case 1:
                    interactionType = 1;
                    break;
                case 2:
                case 3:
                case 4:
                    interactionType = 2;
                    break;
            }
        }
        return interactionType;
    }

    @Override
    public String getCTAText() {
        return "";
    }

    @Override
    public List<WMImage> getImageList() {
        return null;
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> list, int i) {

    }

    @Override
    public void bindMediaView(Context context, ViewGroup mediaViewParent) {

    }

    @Override
    public void bindViewForInteraction(Context context, View containerView, List<View> clickableViews, List<View> creativeViews, View closeView) {

    }

    /**
     * Always the same container; its child is set by onRenderSuccess.
     */
    @Override
    public View getExpressAdView() {
        return expressContainer;
    }

    /**
     * The render listener is set before render is called so callbacks raised during rendering
     * reach it; calling render again replaces the listener.
     */
    @Override
    public void render() {
        if (tapFeedAd != null) {
            tapFeedAd.setExpressRenderListener(new TapFeedAd.ExpressRenderListener() {
                @Override
                public void onRenderSuccess(View view) {
                    WMLogUtil.d(WMLogUtil.TAG, "-------------onRenderSuccess-----------:" + view);
                    // The rendered view is placed in the container only when an interaction
                    // listener and adapter exist; otherwise the container stays empty.
                    if (interactionListener != null && adapter != null && view != null) {
                        // Clearing first keeps a repeated render from stacking views in the
                        // container.
                        expressContainer.removeAllViews();
                        expressContainer.addView(view);
                        // Size comes from the view as it is at the time of the callback.
                        interactionListener.onADRenderSuccess(adapter.getAdInFo(TapFeedNativeAd.this), expressContainer, view.getWidth(), view.getHeight());
                    }
                }

                @Override
                public void onRenderFail(View view, TapFeedAd tapFeedAd, int code, String message) {
                    WMLogUtil.d(WMLogUtil.TAG, "-------------onRenderFail-----------:" + code + ":" + message);
                    // Failure goes to the interaction listener and, independently, to the adapter
                    // as a show error with the feed ad's code.
                    if (interactionListener != null && adapter != null) {
                        WindMillError error = WindMillError.ERROR_AD_ADAPTER_PLAY;
                        error.setMessage("code : " + code + " msg : " + message);
                        interactionListener.onADError(adapter.getAdInFo(TapFeedNativeAd.this), error);
                    }
                    if (adapter != null)
                        adapter.callNativeAdShowError(TapFeedNativeAd.this, new WMAdapterError(code, "tpFeedAd onRenderFail:" + message));
                }

                // Only logged; exposure is counted in onAdValidShow.
                @Override
                public void onAdShow(View view) {
                    WMLogUtil.d(WMLogUtil.TAG, "-------------onAdShow-----------:" + view);
                }

                @Override
                public void onAdValidShow(View view) {
                    WMLogUtil.d(WMLogUtil.TAG, "-------------onAdValidShow-----------:" + view);
                    if (interactionListener != null && adapter != null) {
                        interactionListener.onADExposed(adapter.getAdInFo(TapFeedNativeAd.this));
                    }
                    // The adapter is told about the show even when no interaction listener is set.
                    if (adapter != null)
                        adapter.callNativeAdShow(TapFeedNativeAd.this);
                }

                @Override
                public void onAdClicked(View view) {
                    WMLogUtil.d(WMLogUtil.TAG, "-------------onAdClicked-----------:" + view);
                    if (interactionListener != null && adapter != null) {
                        interactionListener.onADClicked(adapter.getAdInFo(TapFeedNativeAd.this));
                    }
                    // Clicks reach the adapter whether or not an interaction listener exists.
                    if (adapter != null)
                        adapter.callNativeAdClick(TapFeedNativeAd.this);
                }

                @Override
                public void onAdClosed(View view) {
                    WMLogUtil.d(WMLogUtil.TAG, "-------------onAdClosed-----------:" + view);
                    if (dislikeCallback != null) {
                        // A close is passed as dislike choice 0 with the label "tap" and true.
                        dislikeCallback.onSelected(0, "tap", true);
                    }
                }
            });

            // Sizes are pixels from the constructor or the MATCH_PARENT and WRAP_CONTENT
            // constants; the video option carries the chosen auto-play policy.
            FeedOption feedOption = new FeedOption.Builder()
                    .expressWidth(expressWidth)
                    .expressHeight(expressHeight)
                    .videoOption(new VideoOption.Builder()
                            .autoPlayPolicy(autoPlayPolicy).build())
                    .build();
            tapFeedAd.render(feedOption);
        }
    }

    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer wmNativeAdContainer, WMNativeAdRender wmNativeAdRender) {

    }


    /**
     * Disposes the feed ad and drops both listeners; clearing the map makes every download
     * listener's isCurrentListener false, so later download events are dropped.
     */
    @Override
    public void destroy() {
        if (this.tapFeedAd != null) {
            this.tapFeedAd.dispose();
        }
        this.interactionListener = null;
        this.dislikeCallback = null;
        this.downloadListeners.clear();
    }

    /**
     * Resumes the native loader before starting feed ad playback; pauseVideo undoes both.
     */
    @Override
    public void startVideo() {
        if (adNative != null) {
            adNative.resume();
        }
        if (tapFeedAd != null) {
            tapFeedAd.startVideoPlay();
        }
    }

    @Override
    public void pauseVideo() {
        // Pauses the native loader, then stops feed ad playback below.
        if (adNative != null) {
            adNative.pause();
        }
        if (tapFeedAd != null) {
            // 暂停视频播放
            tapFeedAd.stopVideoPlay();
        }
    }


    /**
     * Gives callers the underlying TapTap feed ad object stored at construction.
     */
    @Override
    public Object getOriginNativeAdData() {
        return this.tapFeedAd;
    }
}
