// Stand-in for TapAd's feed ad (outside SDK, not in this tree). It renders a plain view of its own
// (a grey panel with a close mark) laid out at the asked size, and reports through its listeners:
// shown and validly shown when that view first reaches a window, clicked on a tap (an app ad, one
// with compliance info, then reports a download: start, 50, 100, complete), closed on the close
// mark, and video start/pause when its player is started or stopped.
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tapsdk.tapad.feed.FeedOption;

public class TapFeedAd {

    public interface VideoAdListener {
        void onVideoPrepared(TapFeedAd ad);

        void onVideoStart(TapFeedAd ad);

        void onVideoPause(TapFeedAd ad);

        void onVideoError(TapFeedAd ad, int code, String msg);

        void onVideoVolumeOpen(TapFeedAd ad);

        void onVideoVolumeClose(TapFeedAd ad);
    }

    public interface ExpressRenderListener {
        void onRenderSuccess(View view);

        void onRenderFail(View view, TapFeedAd ad, int code, String message);

        void onAdShow(View view);

        void onAdValidShow(View view);

        void onAdClicked(View view);

        void onAdClosed(View view);
    }

    private final Context context;
    private final int imageMode;
    private final int interactionType;
    private final ComplianceInfo complianceInfo;
    private VideoAdListener videoAdListener;
    private ExpressRenderListener renderListener;
    private TapAppDownloadListener downloadListener;

    public TapFeedAd(Context context, int imageMode, int interactionType, ComplianceInfo complianceInfo) {
        this.context = context;
        this.imageMode = imageMode;
        this.interactionType = interactionType;
        this.complianceInfo = complianceInfo;
    }

    public int getImageMode() {
        return imageMode;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public ComplianceInfo getComplianceInfo() {
        return complianceInfo;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }

    public void setExpressRenderListener(ExpressRenderListener listener) {
        renderListener = listener;
    }

    public void setDownloadListener(TapAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void render(FeedOption option) {
        FrameLayout adView = new FrameLayout(context);
        adView.setBackgroundColor(Color.LTGRAY);
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.BLACK);
        adView.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        adView.setOnClickListener(v -> click(v));
        close.setOnClickListener(v -> {
            if (renderListener != null) renderListener.onAdClosed(adView);
        });
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (renderListener != null) {
                    renderListener.onAdShow(v);
                    renderListener.onAdValidShow(v);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        adView.measure(measureSpec(option.getExpressWidth()), measureSpec(option.getExpressHeight()));
        adView.layout(0, 0, adView.getMeasuredWidth(), adView.getMeasuredHeight());
        if (renderListener != null) renderListener.onRenderSuccess(adView);
    }

    private static int measureSpec(int size) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    private void click(View adView) {
        if (renderListener != null) renderListener.onAdClicked(adView);
        if (complianceInfo != null && downloadListener != null) {
            downloadListener.onDownloadStart();
            downloadListener.onUpdateDownloadProgress(50);
            downloadListener.onUpdateDownloadProgress(100);
            downloadListener.onDownloadComplete();
        }
    }

    public void startVideoPlay() {
        if (videoAdListener != null) videoAdListener.onVideoStart(this);
    }

    public void stopVideoPlay() {
        if (videoAdListener != null) videoAdListener.onVideoPause(this);
    }

    public void dispose() {
        videoAdListener = null;
        renderListener = null;
        downloadListener = null;
    }
}
