// Stand-in for the TapAd SDK's view builders of the ad layouts: plain views, with solid shapes for
// the art (close: white, ad mark: orange, rating mark: green, icons: grey, button: blue).
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

public final class AdViewFactory {

    public static final int AD_ORANGE = 0xFFFF8A00;

    /** A solid rounded shape; a radius of -1 makes an oval. */
    public static GradientDrawable shape(int color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        if (radiusDp < 0) {
            drawable.setShape(GradientDrawable.OVAL);
        } else {
            drawable.setCornerRadius(ScreenUtil.dpToPx(radiusDp));
        }
        drawable.setColor(color);
        return drawable;
    }

    private static FrameLayout.LayoutParams centered(int sizeDp) {
        int size = ScreenUtil.dpToPx(sizeDp);
        return new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
    }

    private static FrameLayout.LayoutParams filling() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** The card's media: an image view filling the container. */
    public static void bindMediaView(Context context, FrameLayout container, AdViewRefs refs) {
        ImageView media = new ImageView(context);
        media.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(media, filling());
    }

    /** The video layout's player, filling the container. */
    public static void setupVideoContainer(Context context, FrameLayout container, AdViewRefs refs) {
        container.addView(new VideoView(context), filling());
    }

    public static FrameLayout createIconButton(Context context) {
        FrameLayout button = new FrameLayout(context);
        button.setBackground(shape(0x66000000, -1));
        return button;
    }

    public static void setupCloseButton(FrameLayout button, ImageView icon) {
        icon.setImageDrawable(shape(Color.WHITE, -1));
        button.addView(icon, centered(10));
    }

    public static void setupAdBadge(FrameLayout badge, ImageView image) {
        image.setImageDrawable(shape(AD_ORANGE, 2));
        badge.addView(image, centered(12));
    }

    public static FrameLayout createTagContainer(Context context) {
        return createIconButton(context);
    }

    public static void bindAdTag(FrameLayout tag, ImageView image) {
        setupAdBadge(tag, image);
    }

    public static void bindRatingTag(FrameLayout tag, ImageView image) {
        image.setImageDrawable(shape(0xFF2EB82E, 2));
        tag.addView(image, centered(12));
    }

    public static ImageView createLogoView(Context context, int sizeDp) {
        ImageView logo = new ImageView(context);
        logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        logo.setBackground(shape(0xFFCCCCCC, sizeDp / 5));
        return logo;
    }

    public static ImageView createIconView(Context context, int sizeDp) {
        return createLogoView(context, sizeDp);
    }

    /** The download button, blue with white text. */
    public static View createActionButton(Context context, AdViewRefs refs) {
        TextView button = new TextView(context);
        button.setText("下载");
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setBackground(shape(0xFF1F7AE0, 20));
        return button;
    }

    public static View createActionButtonContainer(Context context, AdViewRefs refs) {
        FrameLayout container = new FrameLayout(context);
        container.addView(createActionButton(context, refs), filling());
        return container;
    }
}
