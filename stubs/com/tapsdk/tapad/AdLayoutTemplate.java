// Stand-in for the TapAd SDK's ad layout interface: a style type and a layout built into a container.
package com.tapsdk.tapad;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tapsdk.tapad.model.entities.AdInfo;

public interface AdLayoutTemplate {

    int getStyleType();

    void renderLayout(Context context, RelativeLayout containerLayout, AdViewRefs refs, AdInfo adInfo);
}
