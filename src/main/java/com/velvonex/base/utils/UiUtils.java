/*
 * Rounds a view's corners by clipping it to a rounded-rectangle outline, with the radius given in
 * dp and turned into pixels once.
 */
package com.velvonex.base.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class UiUtils {

    private static final int DEFAULT_RADIUS_DP = 10;

    private UiUtils() {
    }

    public static void setRoundRect(View view) {
        setRoundRect(view, DEFAULT_RADIUS_DP);
    }

    /**
     * Clips the view to a rectangle with corners of radius dp.
     */
    public static void setRoundRect(View view, int radius) {
        // The pixel radius is fixed here, but the outline is rebuilt from the view's current width
        // and height on each call, so a resized view keeps round corners.
        final int radiusPx = DensityUtil.dip2px(radius);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radiusPx);
            }
        });
        // Without clipping, the outline would only shape the shadow and not the drawn content.
        view.setClipToOutline(true);
    }
}
