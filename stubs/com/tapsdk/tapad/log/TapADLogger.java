// Stand-in for the TapAd SDK's logger: writes to Android's log.
package com.tapsdk.tapad.log;

import android.util.Log;

public final class TapADLogger {

    public static void e(String message) {
        Log.e("TapAd", message);
    }

    public static void e(String message, Throwable error) {
        Log.e("TapAd", message, error);
    }
}
