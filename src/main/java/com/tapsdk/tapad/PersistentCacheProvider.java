/*
 * Keeps a typed key-value cache in a ConcurrentHashMap backed by SafeSharedPrefs, storing each
 * value as a string with a type prefix such as "i:" or "jo:". init must run before get, put or
 * remove, which otherwise throw. It returns at once while a background task attaches storage,
 * copies stored values into memory and replays changes queued in pending. Until that task assigns
 * safeSp, reads see only memory, and writes go to memory plus pending. get tries memory first,
 * then decodes the stored string and caches it; put encodes by runtime type, and deserialize
 * reverses that encoding for the bulk load.
 */
package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.log.TapADLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 默认实现：使用 SafeSharedPrefs 作为持久化存储。
 * <p>
 * 优化点：
 * <p>
 * - 初始化非阻塞，后台加载。
 */
public final class PersistentCacheProvider implements CacheProvider {

    /**
     * Application context, used by the background task to give SafeSharedPrefs a context when it
     * has none.
     */
    public final Context appContext;
    /**
     * Null until the background task in init assigns it; put and remove check it under the pending
     * lock, so no change can slip between their check and the replay.
     */
    public SafeSharedPrefs safeSp;
    public ProviderConfig config;

    // 内存缓存
    public final ConcurrentHashMap<String, Object> memoryCache = new ConcurrentHashMap<>();
    /**
     * Puts and removals made before the background task assigns safeSp, by key, REMOVED for a
     * removal; that task writes them once storage is ready. Guarded by itself.
     */
    private final Map<String, Object> pending = new HashMap<>();
    /**
     * Sentinel compared by identity, so no queued value can be mistaken for a queued removal.
     */
    private static final Object REMOVED = new Object();
    /**
     * Set before the background task starts, so calls right after init pass the check even though
     * storage is not yet attached.
     */
    public volatile boolean initialized = false;

    public PersistentCacheProvider(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void init(Context context, ProviderConfig providerConfig) {
        this.config = providerConfig;
        // 标记为已初始化（非阻塞）
        initialized = true;
        // 在后台线程初始化，非阻塞
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 确保 SafeSharedPrefs 已初始化
                    if (!SafeSharedPrefs.isInitialized()) {
                        // The second check under the class lock stops two providers initializing
                        // at once from both assigning the shared static context.
                        synchronized (SafeSharedPrefs.class) {
                            if (!SafeSharedPrefs.isInitialized() && appContext != null) {
                                SafeSharedPrefs.context = appContext.getApplicationContext();
                            }
                        }
                    }
                    // Until this assignment, get reports a miss, and put and remove leave their
                    // change in pending, which is written here after the stored data is loaded.
                    synchronized (pending) {
                        safeSp = SafeSharedPrefs.getInstance();
                        // 后台加载已存在的数据到内存（可选，提升首次访问速度）
                        loadMemoryCache();
                        // Replay runs after the load so that queued values, already in
                        // memoryCache, win over older stored copies that loadMemoryCache put back.
                        // The put and remove calls re-enter this lock, which is reentrant, and now
                        // that safeSp is set they write through to storage.
                        for (Map.Entry<String, Object> change : pending.entrySet()) {
                            if (change.getValue() == REMOVED) {
                                remove(change.getKey());
                            } else {
                                put(change.getKey(), change.getValue());
                            }
                        }
                        pending.clear();
                    }
                } catch (Exception e) {
                    // On failure safeSp stays null, so get keeps skipping storage and put and
                    // remove keep queueing into pending.
                    TapADLogger.e("PersistentCacheProvider: Failed to initialize SafeSP on background", e);
                }
            }
        });
    }

    /**
     * 后台加载内存缓存（预加载常用数据）。
     */
    public void loadMemoryCache() {
        if (safeSp == null) {
            return;
        }

        try {
            // 加载所有 SafeSP 中的数据到内存缓存（使用 SharedPreferences API）
            Map<String, ?> allPrefs;
            // When SafeSharedPrefs reports not initialized, an empty map is iterated and nothing
            // is loaded.
            if (!SafeSharedPrefs.isInitialized()) {
                allPrefs = new ConcurrentHashMap<>();
            } else {
                allPrefs = safeSp.prefs.getAll();
            }
            for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();

                // Only string preferences are decoded; other value types, unknown prefixes and
                // unparsable payloads are skipped.
                if (value instanceof String) {
                    Object decoded = deserialize((String) value);
                    if (decoded != null) {
                        memoryCache.put(key, decoded);
                    }
                }
            }
        } catch (Exception e) {
            TapADLogger.e("PersistentCacheProvider: Failed to load memory cache", e);
        }
    }

    /**
     * 反序列化数据
     *
     * @param encoded 带类型前缀的字符串
     * @return 解码后的对象，解码失败返回 null
     */
    public static Object deserialize(String encoded) {
        // The prefix picks the type and the rest is parsed: "i:42" gives Integer 42 and "jo:{}" an
        // empty JSONObject. An unknown prefix, a parse failure, or a null input whose startsWith
        // throws all end in null.
        try {
            if (encoded.startsWith("s:")) {
                return encoded.substring(2);
            } else if (encoded.startsWith("i:")) {
                return Integer.parseInt(encoded.substring(2));
            } else if (encoded.startsWith("l:")) {
                return Long.parseLong(encoded.substring(2));
            } else if (encoded.startsWith("f:")) {
                return Float.parseFloat(encoded.substring(2));
            } else if (encoded.startsWith("d:")) {
                return Double.parseDouble(encoded.substring(2));
            } else if (encoded.startsWith("b:")) {
                // parseBoolean never throws: "b:true" in any letter case gives true, and any other
                // text, such as "b:yes", gives false.
                return Boolean.parseBoolean(encoded.substring(2));
            } else if (encoded.startsWith("jo:")) {
                return new JSONObject(encoded.substring(3));
            } else if (encoded.startsWith("ja:")) {
                return new JSONArray(encoded.substring(3));
            }
        } catch (Exception e) {
            // Ignore
        }
        return null;
    }

    /**
     * 非阻塞获取：优先从内存缓存读取。
     */
    @Override
    public <T> T get(Class<T> type, String key) {
        // 检查初始化状态（但不等待初始化完成，实现真正的非阻塞）
        if (!initialized) {
            throw new IllegalStateException("PersistentCacheProvider not initialized");
        }

        // 1. 优先从内存缓存读取（非阻塞）
        Object cached = memoryCache.get(key);
        // A memory hit of another type returns null without consulting storage: after put("k", 5),
        // get(String.class, "k") is null.
        if (cached != null) {
            if (type.isInstance(cached)) {
                return type.cast(cached);
            }
            return null;
        }

        // 2. 从 SafeSP 读取（如果内存缓存中没有）
        // 如果 safeSp 未初始化（后台线程还未完成），直接返回 null，不等待
        if (safeSp == null) {
            return null;
        }

        String encoded;
        // If SafeSharedPrefs is not initialized, the empty string falls to the unrecognized-prefix
        // branch below and returns null.
        if (SafeSharedPrefs.isInitialized()) {
            encoded = safeSp.prefs.getString(key, null);
        } else {
            encoded = "";
        }

        if (encoded == null) {
            return null;
        }

        // Checking custom prefixes or standard Java primitives
        Object value = null;
        try {
            // Each branch parses before checking the type, so "i:abc" throws and is logged
            // whatever type was asked for. A well-formed payload of another type, such as "i:42"
            // asked as Long, leaves value null.
            if (encoded.startsWith("s:")) {
                if (type == String.class) value = type.cast(encoded.substring(2));
            } else if (encoded.startsWith("i:")) {
                Integer i = Integer.parseInt(encoded.substring(2));
                if (type == Integer.class) value = type.cast(i);
            } else if (encoded.startsWith("l:")) {
                Long l = Long.parseLong(encoded.substring(2));
                if (type == Long.class) value = type.cast(l);
            } else if (encoded.startsWith("f:")) {
                Float f = Float.parseFloat(encoded.substring(2));
                if (type == Float.class) value = type.cast(f);
            } else if (encoded.startsWith("d:")) {
                Double d = Double.parseDouble(encoded.substring(2));
                if (type == Double.class) value = type.cast(d);
            } else if (encoded.startsWith("b:")) {
                Boolean b = Boolean.parseBoolean(encoded.substring(2));
                if (type == Boolean.class) value = type.cast(b);
            } else if (encoded.startsWith("jo:")) {
                JSONObject jo = new JSONObject(encoded.substring(3));
                if (type == JSONObject.class) value = type.cast(jo);
            } else if (encoded.startsWith("ja:")) {
                JSONArray ja = new JSONArray(encoded.substring(3));
                if (type == JSONArray.class) value = type.cast(ja);
            } else {
                // Not a recognized typed primitive payload. Following strict typed storage, we treat it as miss.
                return null;
            }

            // Only a value of the requested type is cached, so a type mismatch reads storage again
            // on the next call.
            if (value != null) {
                // Populate memory
                memoryCache.put(key, value);
            }
            return (T) value;
        } catch (Exception e) {
            TapADLogger.e("PersistentCacheProvider: Failed to load value for key: " + key, e);
            return null;
        }


    }

    /**
     * 写入：更新内存缓存并写入 SafeSP。
     */
    @Override
    public void put(String key, Object value) {
        // 检查初始化状态（但不等待初始化完成，实现真正的非阻塞）
        if (!initialized) {
            throw new IllegalStateException("PersistentCacheProvider not initialized");
        }

        // null 值处理：视为删除
        if (value == null) {
            // Null is never stored as a value; it becomes a removal, which also keeps it out of
            // the ConcurrentHashMap, as that map rejects null values.
            remove(key);
            return;
        }

        // This lock is shared with the replay in init, so a change is either queued before the
        // replay runs or written directly once safeSp is set.
        synchronized (pending) {
            // 1. 立即更新内存缓存
            memoryCache.put(key, value);

            // 2. 写入到 SafeSP
            // 如果 safeSp 未初始化（后台线程还未完成），记入 pending 后直接返回，不等待
            if (safeSp == null) {
                // A later put or remove of the same key overwrites the queued change, so only the
                // last one is replayed.
                pending.put(key, value);
                return;
            }
        }

        // 3. 按类型加前缀编码
        try {
            String encoded;
            if (value instanceof String) {
                encoded = "s:" + value;
            } else if (value instanceof Integer) {
                encoded = "i:" + value;
            } else if (value instanceof Long) {
                encoded = "l:" + value;
            } else if (value instanceof Float) {
                encoded = "f:" + value;
            } else if (value instanceof Double) {
                encoded = "d:" + value;
            } else if (value instanceof Boolean) {
                encoded = "b:" + value;
            } else if (value instanceof JSONObject) {
                encoded = "jo:" + value;
            } else if (value instanceof JSONArray) {
                encoded = "ja:" + value;
            } else {
                // Other types are stored as their string form, so after a reload from storage they
                // come back as a String, not the original type.
                encoded = "s:" + value; // 其他类型按字符串存储
            }
            safeSp.putString(key, encoded);
        } catch (Exception e) {
            TapADLogger.e("PersistentCacheProvider: Failed to persist value for key: " + key, e);
        }
    }

    /**
     * 非阻塞移除：从内存和 SafeSP 移除（线程安全）。
     */
    @Override
    public boolean remove(String key) {
        // 检查初始化状态（但不等待初始化完成，实现真正的非阻塞）
        if (!initialized) {
            throw new IllegalStateException("PersistentCacheProvider not initialized");
        }

        synchronized (pending) {
            // 1. 立即从内存缓存移除
            memoryCache.remove(key);

            // 2. 从 SafeSP 移除
            if (safeSp == null) {
                // Returns false when storage is not ready, even though the memory entry was already
                // removed; the background task removes it from storage once storage is ready.
                pending.put(key, REMOVED);
                return false;
            }
        }
        // Returns true whenever storage is attached, whether or not the key existed.
        safeSp.remove(key);
        return true;
    }
}
