// Stand-in for the TapAd SDK's bottom bar of an ad: a row with the word "广告" (ad).
package com.tapsdk.tapad;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

public final class AdBottomUtility {

    public static final class Config {
    }

    public final LinearLayout container;

    public AdBottomUtility(Context context, Config config, AdInfo adInfo) {
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        int padding = ScreenUtil.dpToPx(12);
        container.setPadding(padding, padding, padding, padding);
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextColor(0xB3FFFFFF);
        container.addView(label);
    }

    public static AdBottomUtility create(Context context, AdInfo adInfo) {
        return new AdBottomUtility(context, new Config(), adInfo);
    }
}
