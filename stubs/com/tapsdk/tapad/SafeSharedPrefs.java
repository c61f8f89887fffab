// Stand-in for the TapAd SDK's guarded SharedPreferences: one preferences file of the context set.
package com.tapsdk.tapad;

import android.content.Context;
import android.content.SharedPreferences;

public final class SafeSharedPrefs {

    public static volatile Context context;
    private static volatile SafeSharedPrefs instance;

    public final Context owner;
    public final SharedPreferences prefs;

    private SafeSharedPrefs(Context owner) {
        this.owner = owner;
        this.prefs = owner.getSharedPreferences("tapad_safe_sp", Context.MODE_PRIVATE);
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static synchronized SafeSharedPrefs getInstance() {
        if (instance == null || instance.owner != context) {
            instance = new SafeSharedPrefs(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
