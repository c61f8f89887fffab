// Stand-in for the TapAd SDK's error logger: writes the given prefix and the error to Android's log.
package com.tapsdk.tapad;

import android.util.Log;

public final class ErrorLogger {

    public static void log(Throwable error, StringBuilder message) {
        Log.e("TapAd", message.append(error.getMessage()).toString(), error);
    }
}
