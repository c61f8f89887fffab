/*
 * Sends an ad's exposure at most once per instance. The first reportExposure call posts a
 * trackback with render attributes and, if the ad carries an exposure tracker, passes it the
 * parent view. The ViewExposureTracker built in the constructor gets the same parent view and the
 * wrapped callback.
 */
package com.tapsdk.tapad;

import android.view.View;
import android.widget.RelativeLayout;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ExposureReporter {

    public interface ExposureCallback {
        void onExposed();
    }

    public final AtomicBoolean exposed = new AtomicBoolean(false);
    public final ViewExposureTracker exposureTracker;
    public final View adView;

    public ExposureReporter(RelativeLayout parentView, ExposureCallback callback) {
        this.adView = parentView;
        exposureTracker =
                new ViewExposureTracker(
                        parentView,
                        new ExposureCallbackAdapter(callback));
    }

    public void reportExposure(AdInfo ad, String phase) {
        // compareAndSet lets only the first caller through, on any thread. Every later call
        // returns at once, even if the first call found nothing to report.
        if (!exposed.compareAndSet(false, true)) {
            return;
        }

        if (ad != null && ad.trackBackData != null) {
            HashMap<String, String> attrs = new HashMap<>();
            attrs.put("render_type", "splash");
            // The phase argument is sent under the "orientation" key, next to a fixed "splash"
            // render type.
            attrs.put("orientation", phase);
            InstallProgressReporter.getInstance().reportTrackBack(ad.trackBackData.payload, ad.trackId, attrs);
        }

        if (ad != null && ad.tapADTrackerObject != null && ad.tapADTrackerObject.exposureTracker != null && adView != null) {
            ad.tapADTrackerObject.exposureTracker.trackExposure(adView);
        }
    }
}
