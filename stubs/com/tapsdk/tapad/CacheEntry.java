// Stand-in for the TapAd SDK's session cache entry: the value, softly held, its size and expiry.
package com.tapsdk.tapad;

import java.lang.ref.SoftReference;

public final class CacheEntry<T> {

    public final SoftReference<T> valueRef;
    public final long size;
    /** Expiry in epoch millis, or -1 for none (a TTL of 0 or less). */
    public final long expireAt;
    public volatile long accessCount;
    public volatile long lastAccessTime = System.nanoTime();

    public CacheEntry(T value, Class<T> type, long ttlMs, long size) {
        this.valueRef = new SoftReference<>(value);
        this.size = size;
        this.expireAt = ttlMs > 0 ? System.currentTimeMillis() + ttlMs : -1;
    }
}
