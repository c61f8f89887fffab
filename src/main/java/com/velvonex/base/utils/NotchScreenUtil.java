package com.velvonex.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class NotchScreenUtil {

    private NotchScreenUtil() {
    }

    /**
     * @return the depth of the display cutout in pixels, 0 if the screen has none or it can't be
     * read yet
     */
    public static int getNotchScreenHeight(Context context) {
        // Display cutouts exist only from API 28 (P), and only an Activity has a window to read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return 0;
        }
        // Null until the view is attached to its window.
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        // Takes the largest side so the value holds in any orientation. For example, top 0 and
        // left 80 give 80.
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }

    /**
     * A Huawei notch is reported through the same display cutout on the Android versions served.
     */
    public static boolean hasNotchInScreenAtHuawei(Context context) {
        return "HUAWEI".equalsIgnoreCase(android.os.Build.MANUFACTURER) && getNotchScreenHeight(context) > 0;
    }
}
