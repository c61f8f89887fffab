// Stand-in for the TapAd SDK's key-value store: APPLICATION values live in memory for the process,
// PERSISTENT ones in SharedPreferences of AppContextHolder's context.
package com.tapsdk.tapad;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PreferenceStore {

    private static final PreferenceStore INSTANCE = new PreferenceStore();
    public final Map<String, Object> applicationValues = new ConcurrentHashMap<>();

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value, StorageScope scope) {
        if (scope == StorageScope.APPLICATION) {
            applicationValues.put(key, value);
            return;
        }
        SharedPreferences.Editor editor = AppContextHolder.appContext
                .getSharedPreferences("tapad_preference_store", Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
