// Stand-in for the TapAd SDK's holder of an ad layout's views, for both layouts (the video-on-top
// one and the card one).
package com.tapsdk.tapad;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class AdViewRefs {

    public FrameLayout videoContainer;
    public FrameLayout adTagView;
    public ImageView adTagImage;
    public FrameLayout ratingTagView;
    public ImageView appIcon;
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public LinearLayout ratingRow;
    public BannerView bannerView;
    public LinearLayout contentContainer;
    public FrameLayout bottomContainer;

    public RelativeLayout rootCard;
    public FrameLayout mediaContainer;
    public FrameLayout closeButton;
    public ImageView closeIcon;
    public FrameLayout adBadge;
    public LinearLayout bodyLayout;
    public ImageView logoView;
    public LinearLayout starRow;
    public AdBottomUtility bottomUtility;
}
