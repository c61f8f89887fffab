/*
 * Builds a card-style ad overlay inside a caller's RelativeLayout and records the created views in
 * the shared AdViewRefs, so later code can bind content and listeners to them. renderLayout adds
 * three layers to the main container in drawing order: a translucent black dim view, the centered
 * card, then the bottom utility, so each later layer draws above the earlier ones. The card stacks
 * a black media frame, with close and ad badges in its top-end corner, above a white body holding
 * the info row and the action button. The media height is computed from the screen width rather
 * than measured, so it depends on the card margins and padding staying in step.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * Card layout: a dimmed background with a centered card and the ad bottom utility
 * pinned to the bottom of the container. The card is a RelativeLayout (clipChildren disabled):
 *   1. Media container (fixed 16:9 height derived from the screen width)
 *   2. Body (LinearLayout, vertical, white bg, bottom radius 8dp, clipChildren disabled):
 *      a. Info row (logo + title/subtitle + stars + rating row)
 *      b. Action button
 */
public final class AdCardLayoutRenderer implements AdLayoutTemplate {

    /**
     * Reports style code 2 for this template.
     */
    @Override
    public int getStyleType() {
        return 2;
    }

    /**
     * Fills mainContainer and state in one pass. The state fields written here are the handles
     * other code uses, and the rating row and action button are also tagged so they can be looked
     * up.
     */
    @Override
    public void renderLayout(Context ctx, RelativeLayout mainContainer, AdViewRefs state, AdInfo ad) {
        // Full-screen dim overlay
        View dimOverlay = new View(ctx);
        // ARGB with alpha 0x99 (153 of 255, about 60%) dims whatever lies beneath. It is added
        // first so the card and the bottom utility draw over it.
        dimOverlay.setBackgroundColor(0x99000000);
        mainContainer.addView(dimOverlay, LayoutParamsUtil.matchParentParams());

        // Root card container
        RelativeLayout rootCard = new RelativeLayout(ctx);
        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setShape(GradientDrawable.RECTANGLE);
        cardBg.setColor(0xFFFFFFFF);
        cardBg.setCornerRadius(ScreenUtil.dpToPx(10));
        // A 1dp white stroke at alpha 0x0D, nearly invisible against the white fill.
        cardBg.setStroke(ScreenUtil.dpToPx(1), 0x0DFFFFFF);
        rootCard.setBackground(cardBg);
        rootCard.setPadding(ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(8));
        // Children may draw outside the card's padded bounds instead of being cut at them.
        rootCard.setClipChildren(false);
        state.rootCard = rootCard;

        // 1. Create media container
        state.mediaContainer = new FrameLayout(ctx);
        // The body's BELOW rule needs this id. Without it, the body would not be placed under the
        // media.
        state.mediaContainer.setId(View.generateViewId());
        GradientDrawable mediaBg = new GradientDrawable();
        mediaBg.setShape(GradientDrawable.RECTANGLE);
        mediaBg.setColor(0xFF000000);
        mediaBg.setCornerRadius(ScreenUtil.dpToPx(6));
        state.mediaContainer.setBackground(mediaBg);

        // Clip media corners
        ViewClipUtil.clipRoundCorners(state.mediaContainer, 6);

        // The top overlay is added to the frame after this call, so it comes later in the
        // FrameLayout's drawing order than any child this call adds.
        AdViewFactory.bindMediaView(ctx, state.mediaContainer, state);

        // 2. Close button / AD label overlay
        FrameLayout mediaContainer = state.mediaContainer;

        LinearLayout topOverlay = new LinearLayout(ctx);
        topOverlay.setOrientation(LinearLayout.HORIZONTAL);
        topOverlay.setGravity(Gravity.CENTER_VERTICAL);

        state.closeButton = AdViewFactory.createIconButton(ctx);
        state.closeIcon = new ImageView(ctx);
        // closeIcon is kept in state, while the badge's ImageView below is held only by the badge.
        AdViewFactory.setupCloseButton(state.closeButton, state.closeIcon);

        state.adBadge = AdViewFactory.createIconButton(ctx);
        ImageView adImageView = new ImageView(ctx);
        AdViewFactory.setupAdBadge(state.adBadge, adImageView);

        LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(24), ScreenUtil.dpToPx(24));
        closeLp.weight = 0;
        topOverlay.addView(state.closeButton, closeLp);

        LinearLayout.LayoutParams adLabelLp = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(24), ScreenUtil.dpToPx(24));
        adLabelLp.weight = 0;
        adLabelLp.leftMargin = ScreenUtil.dpToPx(8);
        topOverlay.addView(state.adBadge, adLabelLp);

        // Pins the close/badge row to the frame's top-end corner, 8dp in from the top and end
        // edges.
        FrameLayout.LayoutParams topOverlayLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        topOverlayLp.setMargins(0, ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(8), 0);
        mediaContainer.addView(topOverlay, topOverlayLp);

        // Add media container to root card (top area, fixed height)
        // Height is 9/16 of the card's inner width (16:9 media area)
        float cardImageRatio = 9f / 16f;
        // The inner card width is the screen width less the 24dp start and end margins of cardLp
        // and the 8dp padding on both sides of rootCard. On a 1080px screen where 24dp is 72px and
        // 8dp is 24px, 1080 − 144 − 48 = 888px, and 888 × 9/16 = 499.5, which rounds to 500px. If
        // those margins or that padding change but this line does not, the media is no longer
        // 16:9.
        int cardCardWidth = ScreenUtil.screenWidth - ScreenUtil.dpToPx(24) * 2 - ScreenUtil.dpToPx(8) * 2;
        int mediaHeightFixed = Math.round(cardCardWidth * cardImageRatio);
        RelativeLayout.LayoutParams mediaLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mediaHeightFixed);
        mediaLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mediaLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootCard.addView(state.mediaContainer, mediaLp);

        // 3. Body LinearLayout (white background, bottom radius)
        state.bodyLayout = new LinearLayout(ctx);
        state.bodyLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bodyBg = new GradientDrawable();
        bodyBg.setShape(GradientDrawable.RECTANGLE);
        bodyBg.setColor(0xFFFFFFFF);
        float br = ScreenUtil.dpToPx(8);
        // Radii come in pairs for top-left, top-right, bottom-right and bottom-left. Only the
        // bottom corners are rounded, so the body meets the media's bottom edge square.
        bodyBg.setCornerRadii(new float[]{0, 0, 0, 0, br, br, br, br});
        state.bodyLayout.setBackground(bodyBg);
        state.bodyLayout.setClipChildren(false);
        // Only top padding is set, giving 12dp between the media and the info row. The sides and
        // bottom rely on the card's own 8dp padding.
        state.bodyLayout.setPadding(0, ScreenUtil.dpToPx(12), 0, 0);
        state.bodyLayout.setGravity(Gravity.START);

        // 3a. Info row: logo + title/subtitle + rating
        LinearLayout infoRow = new LinearLayout(ctx);
        infoRow.setOrientation(LinearLayout.HORIZONTAL);
        infoRow.setGravity(Gravity.CENTER_VERTICAL);

        // Logo 56dp
        state.logoView = AdViewFactory.createLogoView(ctx, 56);
        LinearLayout.LayoutParams logoLp = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(56), ScreenUtil.dpToPx(56));
        logoLp.rightMargin = ScreenUtil.dpToPx(8);
        infoRow.addView(state.logoView, logoLp);
        // iconView and logoView refer to the same view, so code using either field touches the
        // 56dp logo.
        state.iconView = state.logoView;

        // Title + subtitle column (vertical LinearLayout)
        LinearLayout titleSubtitleColumn = new LinearLayout(ctx);
        titleSubtitleColumn.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 gives the column all the width left after the logo and its 8dp
        // margin, so long titles ellipsize instead of widening the row.
        LinearLayout.LayoutParams colLp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        infoRow.addView(titleSubtitleColumn, colLp);

        // Title — 14sp, bold
        state.titleView = new TextView(ctx);
        state.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        state.titleView.setTextColor(0xFF333333);
        state.titleView.setTypeface(null, android.graphics.Typeface.BOLD);
        // The setGravity(START) after the view is added replaces this CENTER, so the title ends up
        // start-aligned.
        state.titleView.setGravity(Gravity.CENTER);
        state.titleView.setMaxLines(1);
        state.titleView.setIncludeFontPadding(false);
        state.titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.bottomMargin = ScreenUtil.dpToPx(6);
        titleSubtitleColumn.addView(state.titleView, titleLp);
        state.titleView.setGravity(Gravity.START);

        // Subtitle — fixed 12sp, single line
        state.subtitleView = new TextView(ctx);
        state.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        state.subtitleView.setTextColor(0xFF999999);
        // As with the title, the later START gravity wins over this CENTER.
        state.subtitleView.setGravity(Gravity.CENTER);
        state.subtitleView.setMaxLines(1);
        state.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        state.subtitleView.setIncludeFontPadding(false);
        LinearLayout.LayoutParams subtitleLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleLp.bottomMargin = ScreenUtil.dpToPx(6);
        titleSubtitleColumn.addView(state.subtitleView, subtitleLp);
        state.subtitleView.setGravity(Gravity.START);

        // Stars row
        state.starRow = new LinearLayout(ctx);
        state.starRow.setOrientation(LinearLayout.HORIZONTAL);
        state.starRow.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams starRowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        starRowLayoutParams.bottomMargin = 0;
        // Aligns the wrap-content star row to the column's left edge. The setGravity(START) below
        // also start-aligns the row's children.
        starRowLayoutParams.gravity = Gravity.LEFT;
        titleSubtitleColumn.addView(state.starRow, starRowLayoutParams);
        state.starRow.setGravity(Gravity.START);

        // Compact rating row, tagged so it can be found later
        CompactRatingRowView ratingRow = new CompactRatingRowView(ctx);
        // The rating row is stored nowhere in state. This tag is the handle for finding it again,
        // for example with findViewWithTag.
        ratingRow.setTag("compact_rating_row");
        LinearLayout.LayoutParams ratingLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleSubtitleColumn.addView(ratingRow, ratingLp);

        // Add info row to body
        state.bodyLayout.addView(infoRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 3b. Action button, 40dp high
        View actionButton = AdViewFactory.createActionButton(ctx, state);
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dpToPx(40));
        // Leaves an 8dp gap between the info row and the 40dp button.
        buttonLp.topMargin = ScreenUtil.dpToPx(8);
        state.bodyLayout.addView(actionButton, buttonLp);
        // Marks the button view for later lookup by the tag "actionButtonContainer".
        actionButton.setTag("actionButtonContainer");

        // Add body to root card — positioned right below media, card height = media + body
        RelativeLayout.LayoutParams bodyRlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the body directly under the media, so the wrap-content card height is the media
        // height plus the body height plus the card padding.
        bodyRlp.addRule(RelativeLayout.BELOW, state.mediaContainer.getId());
        bodyRlp.topMargin = 0;
        rootCard.addView(state.bodyLayout, bodyRlp);

        // Add root card to mainContainer (centered, with margin)
        RelativeLayout.LayoutParams cardLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centers the card both ways in mainContainer. With match-parent width, the 24dp start and
        // end margins set the card width used for the media height above.
        cardLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        cardLp.setMarginStart(ScreenUtil.dpToPx(24));
        cardLp.setMarginEnd(ScreenUtil.dpToPx(24));
        mainContainer.addView(rootCard, cardLp);

        // 4. Ad bottom utility, added after the card
        if (AdStyleUtil.hasCustomBottomStyle(ad)) {
            state.bottomUtility = new AdBottomUtility(ctx, new AdBottomUtility.Config(), ad);
        } else {
            state.bottomUtility = AdBottomUtility.create(ctx, ad);
        }

        // Pin ad bottom utility to the bottom of the container
        RelativeLayout.LayoutParams utilLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        utilLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Added last, so it draws above the dim overlay and the card where they overlap.
        mainContainer.addView(state.bottomUtility.container, utilLp);
    }
}
