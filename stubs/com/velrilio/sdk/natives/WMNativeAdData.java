// Stand-in for the WindMill mediation SDK's native ad (outside SDK, not in this tree): what a
// network's native ad gives the mediation SDK, and the listeners the host hands it.
package com.velrilio.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;

import java.util.List;

public abstract class WMNativeAdData {

    public interface NativeAdInteractionListener {
        void onADExposed(AdInfo adInfo);

        void onADClicked(AdInfo adInfo);

        void onADRenderSuccess(AdInfo adInfo, View view, float width, float height);

        void onADError(AdInfo adInfo, WindMillError error);
    }

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);
    }

    public interface NativeADMediaListener {
        void onVideoLoad();

        void onVideoStart();

        void onVideoPause();

        void onVideoError(WindMillError error);
    }

    public interface AppDownloadListener {
        void onIdle();

        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);
    }

    public abstract int getNetworkId();

    public abstract boolean isNativeDrawAd();

    public abstract boolean isExpressAd();

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getIconUrl();

    public abstract List<String> getImageUrlList();

    public abstract void setMediaListener(NativeADMediaListener mediaListener);

    public abstract void setDownloadListener(AppDownloadListener appDownloadListener);

    public abstract Bitmap getAdLogo();

    public abstract int getAdPatternType();

    public abstract void setInteractionListener(NativeAdInteractionListener interactionListener);

    public abstract void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback dislikeInteractionCallback);

    public abstract int getInteractionType();

    public abstract String getCTAText();

    public abstract List<WMImage> getImageList();

    public abstract void bindImageViews(Context context, List<ImageView> list, int i);

    public abstract void bindMediaView(Context context, ViewGroup mediaViewParent);

    public abstract void bindViewForInteraction(Context context, View containerView, List<View> clickableViews, List<View> creativeViews, View closeView);

    public abstract View getExpressAdView();

    public abstract void render();

    public abstract void connectAdToView(Activity activity, WMNativeAdContainer wmNativeAdContainer, WMNativeAdRender wmNativeAdRender);

    public abstract void destroy();

    public abstract void startVideo();

    public abstract void pauseVideo();

    public abstract Object getOriginNativeAdData();
}
