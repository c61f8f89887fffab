/*
 * Tests SessionCache by reading its entries map, its totalSize counter and its stats directly
 * after each put, remove or cleanup. It covers which entry each of the four eviction policies
 * drops, the byte limit that evicts down to eighty percent, how the running total stays in step
 * when an entry is replaced, removed or set to null, and the dropping of expired entries. Every
 * cache is shut down at the end of its test.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class SessionCacheTest {

    /**
     * Only the policy and the entry limit are set; every other config field keeps its default.
     */
    private static SessionCache cache(SessionCacheConfig.EvictionPolicy policy, int maxSize) {
        SessionCacheConfig config = new SessionCacheConfig();
        config.evictionPolicy = policy;
        config.maxSize = maxSize;
        return new SessionCache("test", config);
    }

    private static HashSet<String> keys(String... keys) {
        return new HashSet<>(Arrays.asList(keys));
    }

    @Test
    public void eachPolicyEvictsItsEntryWhenFull() {
        SessionCache lru = cache(SessionCacheConfig.EvictionPolicy.LRU, 2);
        lru.put("a", "1", 0);
        lru.put("b", "2", 0);
        // The third put goes over the limit of 2, and since no entry was read, LRU drops "a", the
        // one put first.
        lru.put("c", "3", 0);
        assertEquals(keys("b", "c"), lru.entries.keySet());

        SessionCache size = cache(SessionCacheConfig.EvictionPolicy.SIZE, 2);
        size.put("long", "a longer text", 0);
        size.put("small", 1, 0);
        // Under SIZE the entry holding the Integer 1 is the one dropped, while the longer string
        // and the new entry stay.
        size.put("new", "x", 0);
        assertEquals(keys("long", "new"), size.entries.keySet());

        SessionCache lfu = cache(SessionCacheConfig.EvictionPolicy.LFU, 2);
        lfu.put("often", 1, 0);
        lfu.put("rarely", 2, 0);
        // Setting accessCount by hand makes "often" look read five times, so LFU drops "rarely",
        // whose count is lower.
        lfu.entries.get("often").accessCount = 5;
        lfu.put("new", 3, 0);
        assertEquals(keys("often", "new"), lfu.entries.keySet());

        SessionCache random = cache(SessionCacheConfig.EvictionPolicy.RANDOM, 2);
        random.put("a", 1, 0);
        random.put("b", 2, 0);
        // Which old entry RANDOM drops is not fixed, so the asserts check only that the new key
        // stays and that one eviction was counted.
        random.put("c", 3, 0);
        assertEquals(2, random.entries.size());
        assertTrue(random.entries.containsKey("c"));
        assertEquals(1, random.stats.evictionCount.get());
        // Each Integer entry counts as 20 bytes in totalSize, so the two left add up to 40.
        assertEquals(2 * 20, random.totalSize.get());

        for (SessionCache c : Arrays.asList(lru, size, lfu, random)) {
            c.shutdown();
        }
    }

    @Test
    public void passingTenMegabytesEvictsDownToEightyPercent() {
        SessionCache cache = cache(SessionCacheConfig.EvictionPolicy.LRU, 100);
        cache.put("a", new byte[6_000_000], 0);
        cache.put("b", new byte[3_000_000], 0);
        // 6 + 3 + 2 MB passes 10485760: "a" goes, which brings the rest under 8388608 less the new entry.
        cache.put("c", new byte[2_000_000], 0);
        assertEquals(keys("b", "c"), cache.entries.keySet());
        // Each byte array is counted as its length plus 40, so the total is 3,000,040 + 2,000,040.
        assertEquals(3_000_040 + 2_000_040, cache.totalSize.get());

        // Replacing, removing and putting null keep the total in step with the entries.
        CacheEntry<?> replaced = cache.entries.get("b");
        // Replacing "b" with a 10-byte array swaps its 3,000,040 for 50 in the total.
        cache.put("b", new byte[10], 0);
        assertEquals(50 + 2_000_040, cache.totalSize.get());
        // removeEntry is given the old entry object; "b" now maps to a newer entry, so nothing is
        // removed and the total is unchanged.
        cache.removeEntry("b", replaced);
        assertEquals(50 + 2_000_040, cache.totalSize.get());
        // remove returns true only when the key was present, so removing "c" a second time returns
        // false.
        assertTrue(cache.remove("c"));
        assertFalse(cache.remove("c"));
        // Putting a null value stores nothing; with "c" already gone and "b" not added, the cache
        // ends empty and the total is 0.
        cache.put("b", null, 0);
        assertEquals(0, cache.totalSize.get());
        assertTrue(cache.entries.isEmpty());
        cache.shutdown();
    }

    @Test
    public void cleanupDropsExpiredEntriesOnly() throws Exception {
        SessionCache cache = cache(SessionCacheConfig.EvictionPolicy.LRU, 10);
        // The TTLs are 1 ms (expires), 0 (never expires) and 60,000 ms (still live after the
        // sleep).
        cache.put("short", "v", 1);
        cache.put("forever", "v", 0);
        cache.put("later", "v", 60_000);
        // 20 ms is well past the 1 ms TTL, so "short" has expired when cleanup runs.
        Thread.sleep(20);
        cache.cleanupExpired();
        assertEquals(keys("forever", "later"), cache.entries.keySet());
        // After cleanup the total holds only the two remaining entries, each counted by sizeOf.
        assertEquals(2 * SessionCache.sizeOf("v"), cache.totalSize.get());
        cache.shutdown();
    }
}
