// Stand-in for the TapAd SDK's settings of a cache provider.
package com.tapsdk.tapad;

public final class ProviderConfig {
}
