// Stand-in for the TapAd SDK's session cache settings.
package com.tapsdk.tapad;

public final class SessionCacheConfig {

    /** In SessionCache's order: oldest access, smallest size, fewest accesses, random. */
    public enum EvictionPolicy {
        LRU,
        SIZE,
        LFU,
        RANDOM
    }

    public int maxSize = 1000;
    public EvictionPolicy evictionPolicy = EvictionPolicy.LRU;
    public boolean debug;
    public boolean statsEnabled = true;

    public boolean isStatsEnabled() {
        return statsEnabled;
    }
}
