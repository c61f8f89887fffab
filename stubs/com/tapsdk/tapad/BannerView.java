// Stand-in for the TapAd SDK's banner view: a plain row as its root.
package com.tapsdk.tapad;

import android.content.Context;
import android.widget.LinearLayout;

import com.tapsdk.tapad.model.entities.AdInfo;

public final class BannerView {

    public static final class Options {
        public boolean useFullScreenLayout;
        public boolean noSkipButton;
    }

    public final LinearLayout rootView;

    public BannerView(Context context, Options options, AdInfo adInfo) {
        this.rootView = new LinearLayout(context);
    }
}
