// Stand-in for the TapAd SDK's screen helper: the screen width and dp to px, from the display.
package com.tapsdk.tapad;

import android.content.res.Resources;

public final class ScreenUtil {

    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
