// Stand-in for the TapAd SDK's compact rating row: a horizontal row for the rating and install count.
package com.tapsdk.tapad;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

public final class CompactRatingRowView extends LinearLayout {

    public CompactRatingRowView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
