// Stand-in for the TapAd SDK's holder of the application context, set when the SDK starts.
package com.tapsdk.tapad;

import android.content.Context;

public final class AppContextHolder {

    public static volatile Context appContext;
}
