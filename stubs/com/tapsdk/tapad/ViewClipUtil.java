// Stand-in for the TapAd SDK's clipping helper: clips a view to a rounded outline.
package com.tapsdk.tapad;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class ViewClipUtil {

    public static void clipRoundCorners(View view, int radiusDp) {
        final int radius = ScreenUtil.dpToPx(radiusDp);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
