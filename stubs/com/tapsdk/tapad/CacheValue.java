// Stand-in for the TapAd SDK's value read from a cache.
package com.tapsdk.tapad;

public final class CacheValue {
}
