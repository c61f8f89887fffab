package com.velvonex.plugin.floatmenu.floatwindow;

import android.content.Context;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;

/**
 * Where the float icon and its menu first show.
 */
public class FloatConfig {

    /** The side the icon first docks to: 1 is left, anything else right. */
    public int getDefPositionShow() {
        return 1;
    }

    /**
     * The icon's first top offset in dp, which callers pass through dip2px: a sixth of the screen
     * height in portrait, an eighth in landscape, as the red envelope icon does.
     */
    public int getDefOffsetY(Context context) {
        if (CommonUtils.isScreenOrientationLandscape(context)) {
            return (int) (DensityUtil.getScreenHeight() / 8 / context.getResources().getDisplayMetrics().density);
        }
        return (int) (DensityUtil.getScreenHeight() / 6 / context.getResources().getDisplayMetrics().density);
    }
}
