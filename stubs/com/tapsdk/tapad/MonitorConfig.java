// Stand-in for the TapAd SDK's settings of monitor-URL requests.
package com.tapsdk.tapad;

public final class MonitorConfig {
}
