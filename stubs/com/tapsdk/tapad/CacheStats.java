// Stand-in for the TapAd SDK's session cache counters.
package com.tapsdk.tapad;

import java.util.concurrent.atomic.AtomicLong;

public final class CacheStats {

    public final AtomicLong hitCount = new AtomicLong();
    public final AtomicLong missCount = new AtomicLong();
    public final AtomicLong putCount = new AtomicLong();
    public final AtomicLong removeCount = new AtomicLong();
    public final AtomicLong evictionCount = new AtomicLong();
    public final AtomicLong expiredCount = new AtomicLong();
}
