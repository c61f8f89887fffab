/*
 * Holds named in-memory entries with a TTL per entry, bounded both by entry count (config.maxSize)
 * and by an estimated total of 10485760 bytes tracked in totalSize. put, remove, removeEntry and
 * cleanupExpired take the write lock and adjust totalSize by each entry's recorded size, keeping
 * it equal to the sum over the map. When a limit is hit, put calls evictOne, which picks a victim
 * by the configured policy. The constructor starts a daemon thread that runs cleanupExpired every
 * five minutes, and shutdown stops it and empties the cache.
 */
package com.tapsdk.tapad;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Session 级缓存实现
 * <p>
 * 线程安全的内存缓存，支持多种淘汰策略（含随机淘汰），
 * 以及基于 TTL 的过期机制。
 *
 */
public final class SessionCache {

    public final String name;
    public final SessionCacheConfig config;
    /**
     * Each entry keeps its estimated size, so a removal subtracts exactly what its put added.
     */
    public final ConcurrentHashMap<String, CacheEntry<?>> entries;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Null when stats are disabled in config; every use below checks for null first.
     */
    public final CacheStats stats;
    /**
     * Sum of the sizes of all entries currently in entries, changed only by code holding the write
     * lock.
     */
    public final AtomicLong totalSize = new AtomicLong(0);

    // 随机淘汰策略使用的随机数生成器
    public final java.util.Random random = new java.util.Random();

    // Cleanup scheduling
    public ScheduledThreadPoolExecutor cleanupExecutor;

    public SessionCache(String name, SessionCacheConfig config) {
        this.name = name;
        this.config = config;
        this.entries = new ConcurrentHashMap<>();
        this.stats = config.isStatsEnabled() ? new CacheStats() : null;
        // Starting cleanup here means each SessionCache owns a scheduler thread until shutdown is
        // called.
        startCleanup();
    }

    /**
     * 写入缓存
     */
    public <T> void put(String key, T value, long ttlMs) {
        if (value == null) {
            remove(key);
            return;
        }

        lock.writeLock().lock();
        try {
            // 检查是否需要淘汰
            if (entries.size() >= config.maxSize && !entries.containsKey(key)) {
                evictOne();
            }

            // 内存压力检测
            long entrySize = sizeOf(value);
            long currentSize = totalSize.get();
            long newSize = currentSize + entrySize;
            // Example: an entrySize of 1000 gives targetSize 8388608 - 1000 = 8387608, and entries
            // are evicted until totalSize is at most that, so the new entry fits under 80% of the
            // limit. The loop also stops when the map is empty, even if a single oversized value
            // keeps the target out of reach.
            if (newSize > 10485760) {
                // 超过限制，淘汰到上限的 80% 以下
                long targetSize = (long) (10485760 * 0.8F) - entrySize;
                while (totalSize.get() > targetSize && !entries.isEmpty()) {
                    evictOne();
                }
            }

            // 创建缓存条目（类型安全）
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) value.getClass();
            CacheEntry<T> entry = new CacheEntry<>(value, type, ttlMs, entrySize);

            // 替换旧条目（如果存在）
            CacheEntry<?> oldEntry = entries.get(key);
            // Subtracting the replaced entry's size before adding the new one stops totalSize from
            // counting the key twice.
            if (oldEntry != null) {
                totalSize.addAndGet(-oldEntry.size);
            }

            entries.put(key, entry);
            totalSize.addAndGet(entrySize);

            if (config.debug) {
                // 调试模式下仅格式化条目信息，结果未输出
                String.format("Put entry: key=%s, size=%d, ttl=%dms",
                        key, entrySize, ttlMs);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 移除缓存
     */
    public boolean remove(String key) {
        lock.writeLock().lock();
        try {
            CacheEntry<?> entry = entries.remove(key);
            if (entry != null) {
                totalSize.addAndGet(-entry.size);
                return true;
            }
            return false;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 移除 key 对应的指定条目，并扣减其大小
     */
    public void removeEntry(String key, CacheEntry<?> entry) {
        lock.writeLock().lock();
        try {
            // Removes only if the key still maps to an entry equal to this one, so an entry a
            // concurrent put has replaced is neither removed nor subtracted twice.
            if (entries.remove(key, entry)) {
                totalSize.addAndGet(-entry.size);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 淘汰一个条目（根据策略）
     */
    public void evictOne() {
        // Takes no lock itself; put calls it while holding the write lock.
        if (entries.isEmpty()) {
            return;
        }

        String keyToEvict;
        // By ordinal: 0 and any unknown value evict the smallest lastAccessTime, 1 the smallest
        // size, 2 the smallest accessCount, and 3 a random key. Each policy copies the map into a
        // list and scans it once per eviction.
        switch (config.evictionPolicy.ordinal()) {
            case 1:
                keyToEvict =
                        selectKey(new ArrayList<>(entries.entrySet()),
                                (e1, e2) -> Long.compare(e1.getValue().size, e2.getValue().size));
                break;
            case 2:
                keyToEvict =
                        selectKey(new ArrayList<>(entries.entrySet()),
                                (e1, e2) -> Long.compare(e1.getValue().accessCount, e2.getValue().accessCount));
                break;
            case 3:
                // Random
                List<String> keys = new ArrayList<>(entries.keySet());
                if (!keys.isEmpty()) {
                    keyToEvict = keys.get(random.nextInt(keys.size()));
                } else {
                    keyToEvict = null;
                }
                break;
            case 0:
            default:
                keyToEvict =
                        selectKey(new ArrayList<>(entries.entrySet()),
                                (e1, e2) -> Long.compare(e1.getValue().lastAccessTime, e2.getValue().lastAccessTime));
                break;
        }

        if (keyToEvict != null) {
            CacheEntry<?> evicted = entries.remove(keyToEvict);
            if (evicted != null) {
                totalSize.addAndGet(-evicted.size);
                if (stats != null) {
                    stats.evictionCount.incrementAndGet();
                }
            }
        }
    }

    public static String selectKey(
            java.util.ArrayList<java.util.Map.Entry<String, CacheEntry<?>>> entryList,
            java.util.Comparator<java.util.Map.Entry<String, CacheEntry<?>>> comparator) {
        java.util.Map.Entry<String, CacheEntry<?>> selected = null;
        for (java.util.Map.Entry<String, CacheEntry<?>> candidate : entryList) {
            // Strict less-than keeps the earliest of tied candidates in list order; an empty list
            // yields null.
            if (selected == null || comparator.compare(candidate, selected) < 0) {
                selected = candidate;
            }
        }
        return selected != null ? selected.getKey() : null;
    }

    /**
     * 清理过期条目
     */
    public void cleanupExpired() {
        lock.writeLock().lock();
        try {
            java.util.ArrayList<String> toRemove = new java.util.ArrayList<>();
            for (java.util.Map.Entry<String, CacheEntry<?>> entry : entries.entrySet()) {
                CacheEntry<?> cacheEntry = entry.getValue();
                // 检查 TTL 过期
                if (cacheEntry.expireAt >= 0 && System.currentTimeMillis() > cacheEntry.expireAt) {
                    toRemove.add(entry.getKey());
                    continue;
                }
                // 检查引用的值是否已被回收
                if (cacheEntry.valueRef.get() == null) {
                    toRemove.add(entry.getKey());
                }
            }
            // Keys are collected during the scan and removed in this second loop.
            for (String key : toRemove) {
                CacheEntry<?> removed = entries.remove(key);
                if (removed != null) {
                    totalSize.addAndGet(-removed.size);
                }
            }
            if (!toRemove.isEmpty() && config.debug) {
                // 调试模式下仅格式化清理信息，结果未输出
                String.format("Cleaned up %d expired entries", toRemove.size());
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 关闭缓存，清理资源
     */
    public void shutdown() {
        if (cleanupExecutor != null) {
            cleanupExecutor.shutdown();
            try {
                // Waits up to 5 seconds for a running cleanup to finish before forcing the stop,
                // then clears entries under the write lock.
                if (!cleanupExecutor.awaitTermination(5, TimeUnit.SECONDS)) {
                    cleanupExecutor.shutdownNow();
                }
            } catch (InterruptedException e) {
                // Re-sets the interrupt flag after forcing the stop, so the caller can still see
                // the interruption.
                cleanupExecutor.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
        lock.writeLock().lock();
        try {
            // totalSize and every stats counter are reset with the entries. The executor is not
            // restarted, so no automatic cleanup runs afterwards.
            entries.clear();
            totalSize.set(0);
            if (stats != null) {
                stats.hitCount.set(0);
                stats.missCount.set(0);
                stats.putCount.set(0);
                stats.removeCount.set(0);
                stats.evictionCount.set(0);
                stats.expiredCount.set(0);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 启动自动清理定时任务（每 5 分钟）
     */
    public void startCleanup() {
        cleanupExecutor = new ScheduledThreadPoolExecutor(1, r -> {
            Thread t = new Thread(r, "SessionCache-Cleanup-" + name);
            // Prevent the cleanup thread from keeping the process alive.
            t.setDaemon(true);
            return t;
        });
        long cleanupInterval = 300000;
        // Fixed delay: the first run comes 300000 ms (five minutes) after start and each later run
        // five minutes after the previous one ends, so runs never overlap.
        cleanupExecutor.scheduleWithFixedDelay(this::cleanupExpired,
                cleanupInterval,
                cleanupInterval,
                TimeUnit.MILLISECONDS);
    }

    /**
     * 计算对象大小（粗略估算）
     * <p>
     * 使用粗略估算：
     * - String: 字符数 * 2 + 56 bytes overhead
     * - Integer/Float: 4 bytes + 16 bytes header
     * - Long/Double: 8 bytes + 16 bytes header
     * - Boolean/Byte: 1 byte + 16 bytes header
     * - Short/Character: 2 bytes + 16 bytes header
     * - byte[]: 数组大小 + 40 bytes overhead
     * - Map: 64 bytes + entry count * (key size + value size + 32 bytes overhead)
     * - List: 40 bytes + element count * (element size + 4 bytes reference)
     * - 其他对象: 116 bytes
     *
     * @param value 要计算大小的对象
     * @return 对象大小（字节数）
     */
    public static long sizeOf(Object value) {
        if (value == null) {
            return 0;
        }

        long size = 0;

        // Worked examples: "abc" gives 3*2+56 = 62; a List of two Integers gives 40 + 2*(4+20) =
        // 88; a Map {"a": 1} gives 64 + 32 + 58 + 20 = 174.
        if (value instanceof String) {
            String str = (String) value;
            // UTF-16: 2 bytes per char + String object overhead (~56 bytes on 64-bit JVM)
            size = (long) str.length() * 2 + 56;
        } else if (value instanceof Integer || value instanceof Float) {
            size = 4 + 16; // primitive + object header
        } else if (value instanceof Long || value instanceof Double) {
            size = 8 + 16;
        } else if (value instanceof Boolean) {
            size = 1 + 16;
        } else if (value instanceof Byte) {
            size = 1 + 16;
        } else if (value instanceof Short || value instanceof Character) {
            size = 2 + 16;
        } else if (value instanceof byte[]) {
            // Example: a byte[10] gives 10 + 24 + 16 = 50.
            size = ((byte[]) value).length + 24 + 16; // array overhead
        } else if (value instanceof java.util.Map) {
            // 粗略估算 Map：每个 entry 约 32 bytes overhead
            // 不完美但足够用于内存保护
            java.util.Map<?, ?> map = (java.util.Map<?, ?>) value;
            size = 64; // Map object overhead
            for (java.util.Map.Entry<?, ?> entry : map.entrySet()) {
                // Keys and values are sized recursively, so nested maps and lists add their own
                // contents.
                size += 32 + sizeOf(entry.getKey()) + sizeOf(entry.getValue());
            }
        } else if (value instanceof java.util.List) {
            // 粗略估算 List：每个 element 约 4 bytes (reference) + element size
            java.util.List<?> list = (java.util.List<?>) value;
            size = 40; // List object overhead
            for (Object item : list) {
                size += 4 + sizeOf(item);
            }
        } else {
            // 其他对象类型，使用默认估算
            size = 116;
        }

        return size;
    }

}
