// Stand-in for the TapAd SDK's cache provider interface.
package com.tapsdk.tapad;

import android.content.Context;

public interface CacheProvider {

    void init(Context context, ProviderConfig providerConfig);

    <T> T get(Class<T> type, String key);

    void put(String key, Object value);

    boolean remove(String key);
}
