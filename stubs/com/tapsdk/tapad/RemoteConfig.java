// Stand-in for the TapAd SDK's remote switches: values by key, empty until something sets them.
package com.tapsdk.tapad;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RemoteConfig {

    public static final Map<String, Object> values = new ConcurrentHashMap<>();

    /** The value under key if it is of the given type, else the default. */
    public static Object getValue(String key, Class<?> type, Object defaultValue) {
        Object value = values.get(key);
        return type.isInstance(value) ? value : defaultValue;
    }
}
