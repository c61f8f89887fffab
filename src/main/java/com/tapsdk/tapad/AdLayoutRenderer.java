/*
 * Builds a portrait ad screen inside the given RelativeLayout: a black 16:9 video area pushed down
 * from the top, a top-right row of two 24dp tag icons, and a black bottom panel that fills the
 * space from below the video to the bottom edge. The bottom panel holds a centered column with an
 * icon, a title, a subtitle, a rating row, an action button and, when the ad qualifies, a banner.
 * An ad tag floats in the panel's top-right corner. Each view that other code needs is stored in
 * the AdViewRefs passed in, so data can be bound after renderLayout returns; styleType is only
 * reported back through getStyleType.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * 视频在上、信息区在下的广告布局
 */
public final class AdLayoutRenderer implements AdLayoutTemplate {

    /**
     * Only stored and returned by getStyleType; renderLayout does not read it, so the layout is
     * the same for every value.
     */
    public final int styleType;

    public AdLayoutRenderer(int styleType) {
        this.styleType = styleType;
    }

    @Override
    public int getStyleType() { return styleType; }

    @Override
    public void renderLayout(Context context,
                             RelativeLayout containerLayout, AdViewRefs refs,
                             AdInfo adInfo) {
        // Painting the container black makes the uncovered areas, such as the 195dp gap above the
        // video, match the video and bottom panel.
        containerLayout.setBackgroundColor(Color.BLACK);

        // --- 视频容器 (视频播放区域) ---
        refs.videoContainer = new FrameLayout(context);
        refs.videoContainer.setBackgroundColor(Color.BLACK);
        // A generated id is required because the bottom panel's RelativeLayout.BELOW rule refers
        // to this id; without it the panel could not be anchored under the video.
        refs.videoContainer.setId(View.generateViewId());

        AdViewFactory.setupVideoContainer(context,
                refs.videoContainer,
                refs);

        // 计算视频高度为16:9比例
        float aspectRatio = 9f / 16f; // 视频宽高比为16:9
        // Height is derived from the screen width in pixels, e.g. a width of 1080 gives 1080 *
        // 0.5625 = 607.5, rounded to 608, so the video box is 1080x608.
        int videoHeight = Math.round(ScreenUtil.screenWidth * aspectRatio);

        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                videoHeight
        );
        // The bottom panel is anchored below this view, so changing this margin moves the panel's
        // top edge by the same amount.
        videoParams.topMargin = ScreenUtil.dpToPx(195);
        containerLayout.addView(refs.videoContainer, videoParams);

        // --- 顶部导航橫排 ---
        LinearLayout topNavContainer = new LinearLayout(context);
        topNavContainer.setOrientation(LinearLayout.HORIZONTAL);
        topNavContainer.setGravity(Gravity.CENTER_VERTICAL);

        // 广告标识
        refs.adTagView = AdViewFactory.createTagContainer(context);
        refs.adTagImage = new ImageView(context);
        AdViewFactory.bindAdTag(refs.adTagView,
                refs.adTagImage);

        // Game Rating 标识
        refs.ratingTagView = AdViewFactory.createTagContainer(context);
        ImageView ratingImage = new ImageView(context);
        AdViewFactory.bindRatingTag(refs.ratingTagView,
                ratingImage);

        // Fixed 24dp squares with weight 0, so the tags keep their size and the row wraps to their
        // width.
        LinearLayout.LayoutParams tapADTagParams =
                new LinearLayout.LayoutParams(ScreenUtil.dpToPx(24), ScreenUtil.dpToPx(24), 0f);
        topNavContainer.addView(refs.adTagView, tapADTagParams);

        LinearLayout.LayoutParams gameRatingTagParams =
                new LinearLayout.LayoutParams(ScreenUtil.dpToPx(24), ScreenUtil.dpToPx(24), 0f);
        // Adds an 8dp gap between the ad tag and the rating tag.
        gameRatingTagParams.leftMargin = ScreenUtil.dpToPx(8);
        topNavContainer.addView(refs.ratingTagView, gameRatingTagParams);

        RelativeLayout.LayoutParams topNavParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Pins the tag row to the container's top-right corner, inset 16dp on both sides.
        topNavParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topNavParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topNavParams.topMargin = ScreenUtil.dpToPx(16);
        topNavParams.rightMargin = ScreenUtil.dpToPx(16);
        containerLayout.addView(topNavContainer, topNavParams);

        // --- 底部内容区域 (头像小图标 + 标题+副标题 + 按钮) ---
        View bottomGradientOverlay = new FrameLayout(context);
        bottomGradientOverlay.setId(View.generateViewId());

        // 纯黑色矩形背景
        android.graphics.drawable.GradientDrawable overlay = new android.graphics.drawable.GradientDrawable();
        overlay.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
        overlay.setColor(Color.BLACK);
        bottomGradientOverlay.setBackground(overlay);

        LinearLayout bottomContentContainer = new LinearLayout(context);
        bottomContentContainer.setOrientation(LinearLayout.VERTICAL);
        bottomContentContainer.setGravity(Gravity.CENTER);
        // The 58dp side padding narrows every child of the column, so the single-line title and
        // subtitle are ellipsized at that narrower width.
        bottomContentContainer.setPadding(ScreenUtil.dpToPx(58), ScreenUtil.dpToPx(16), ScreenUtil.dpToPx(58), ScreenUtil.dpToPx(16)); // 上下16 左右58

        // Gravity.CENTER places the wrap-content column in the vertical middle of the panel,
        // whatever height the panel ends up with.
        FrameLayout.LayoutParams bottomContentParams = new FrameLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        );
        ((FrameLayout) bottomGradientOverlay).addView(bottomContentContainer,
                bottomContentParams);

        // 头像小图标
        refs.appIcon = refs.iconView = AdViewFactory.createIconView(context, 72);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(72), ScreenUtil.dpToPx(72)); // 72×72
        bottomContentContainer.addView(refs.iconView,
                avatarParams);

        // 标题
        refs.titleView = new TextView(context);
        refs.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); // 16sp
        refs.titleView.setTextColor(Color.WHITE);
        refs.titleView.setTypeface(null, Typeface.BOLD);
        refs.titleView.setGravity(Gravity.CENTER);
        refs.titleView.setMaxLines(1);
        refs.titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        titleParams.topMargin = ScreenUtil.dpToPx(12);
        bottomContentContainer.addView(refs.titleView, titleParams);

        // 副标题
        refs.subtitleView = new TextView(context);
        refs.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12); // 12sp
        refs.subtitleView.setTextColor(0xB3FFFFFF); // 70%白色
        refs.subtitleView.setGravity(Gravity.CENTER);
        refs.subtitleView.setMaxLines(1);
        refs.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        subtitleParams.topMargin = ScreenUtil.dpToPx(4);
        bottomContentContainer.addView(refs.subtitleView, subtitleParams);

        // 评分/安装人次行容器
        refs.ratingRow = new LinearLayout(context);
        refs.ratingRow.setOrientation(LinearLayout.HORIZONTAL);
        refs.ratingRow.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams ratingListParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        ratingListParams.topMargin = ScreenUtil.dpToPx(6);
        bottomContentContainer.addView(refs.ratingRow, ratingListParams);

        // 操作按钮容器
        View actionButtonContainer = AdViewFactory.createActionButtonContainer(context, refs);
        LinearLayout.LayoutParams actionButtonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.dpToPx(40)
        );
        actionButtonParams.topMargin = ScreenUtil.dpToPx(30);
        bottomContentContainer.addView(actionButtonContainer, actionButtonParams);
        // The string tag lets this container be found later by tag from the layout tree.
        actionButtonContainer.setTag("actionButtonContainer");

        // Banner容器
        if (BannerSupport.shouldShowBanner(adInfo)) {
            // 创建Banner广告
            BannerView.Options builder = new BannerView.Options();
            // Options select the non-full-screen layout with no skip button, fitting the banner
            // into the column.
            builder.useFullScreenLayout = false;
            builder.noSkipButton = true;
            refs.bannerView = new BannerView(context, builder, adInfo);

            // 设置透明背景
            refs.bannerView.rootView.setBackgroundColor(Color.TRANSPARENT);
            refs.bannerView.rootView.setPadding(0, 0, 0, 0);

            LinearLayout.LayoutParams tapPlayBannerParams =
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            int inset = ScreenUtil.dpToPx(12);
            tapPlayBannerParams.topMargin = inset;
            bottomContentContainer.addView(refs.bannerView.rootView, tapPlayBannerParams);
        }

        // 底部广告标签
        AdTagViews.Options adTagBuilder = new AdTagViews.Options();
        adTagBuilder.styleType = 0;
        adTagBuilder.showLabelText = false;
        LinearLayout bottomAdTagLayout = AdTagViews.createAdTag(context,
                adInfo,
                adTagBuilder);

        // createAdTag may return null, in which case no corner tag is shown.
        if (bottomAdTagLayout != null) {
            FrameLayout.LayoutParams bottomAdTagParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            // Added to the overlay frame rather than the column, so the tag floats in the panel's
            // top-right corner, 20dp from each edge, without shifting the centered content.
            bottomAdTagParams.gravity = Gravity.TOP | Gravity.END;
            // 上边缘20，右边缘20
            bottomAdTagParams.topMargin = ScreenUtil.dpToPx(20);
            bottomAdTagParams.rightMargin = ScreenUtil.dpToPx(20);
            ((FrameLayout) bottomGradientOverlay).addView(bottomAdTagLayout,
                    bottomAdTagParams);
        }

        // 将底部容器添加到主布局，从视频底部到屏幕底部
        RelativeLayout.LayoutParams bottomGradientParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        bottomGradientParams.addRule(RelativeLayout.BELOW, refs.videoContainer.getId());
        bottomGradientParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        containerLayout.addView(bottomGradientOverlay, bottomGradientParams);

        // The column and its frame are published to refs so callers can reach the bottom area
        // after rendering.
        refs.contentContainer = bottomContentContainer;
        refs.bottomContainer = (FrameLayout) bottomGradientOverlay;
    }
}
