// Stand-in for the TapAd SDK's exposure tracker: calls back once, at the first layout that shows
// the view on screen.
package com.tapsdk.tapad;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public final class ViewExposureTracker {

    public ViewExposureTracker(View view, ExposureCallbackAdapter callback) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    callback.onExposed();
                }
            }
        });
    }
}
