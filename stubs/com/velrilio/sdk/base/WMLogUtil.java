// Stand-in for the WindMill mediation SDK's logger (outside SDK, not in this tree): logcat.
package com.velrilio.sdk.base;

import android.util.Log;

public class WMLogUtil {
    public static final String TAG = "WindMillSDK";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
