// Stand-in for the TapAd SDK's app-level settings.
package com.tapsdk.tapad;

public final class AppConfig {

    public static volatile Boolean debugMode = false;
}
