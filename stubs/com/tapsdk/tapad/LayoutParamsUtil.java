// Stand-in for the TapAd SDK's layout-parameter helper.
package com.tapsdk.tapad;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class LayoutParamsUtil {

    public static RelativeLayout.LayoutParams matchParentParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
