// Stand-in for the TapAd SDK's ad tag: an orange mark, with the word "广告" when asked for.
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

public final class AdTagViews {

    public static final class Options {
        public int styleType;
        public boolean showLabelText;
    }

    public static LinearLayout createAdTag(Context context, AdInfo adInfo, Options options) {
        LinearLayout tag = new LinearLayout(context);
        tag.setGravity(Gravity.CENTER_VERTICAL);
        ImageView mark = new ImageView(context);
        mark.setImageDrawable(AdViewFactory.shape(AdViewFactory.AD_ORANGE, 2));
        int size = ScreenUtil.dpToPx(12);
        tag.addView(mark, new LinearLayout.LayoutParams(size, size));
        if (options.showLabelText) {
            TextView label = new TextView(context);
            label.setText("广告");
            label.setTextColor(Color.WHITE);
            tag.addView(label);
        }
        return tag;
    }
}
