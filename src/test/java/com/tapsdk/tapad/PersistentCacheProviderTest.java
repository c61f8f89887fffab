/*
 * Robolectric tests of PersistentCacheProvider, a key-value cache with an in-memory map
 * (memoryCache) in front of SafeSharedPrefs storage. A background task started by init sets up
 * that storage. Stored text carries a type prefix that deserialize decodes. An unknown prefix, a
 * number that fails to parse, or no prefix at all reads as a miss. Each test clears
 * SafeSharedPrefs.context before creating fresh providers. Later providers over the same
 * application context reload what earlier ones wrote, which shows that the data reached storage
 * and not just memory.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistentCacheProviderTest {

    /**
     * Polls every 10 ms, up to 500 times (about 5 seconds), until the background task assigns
     * safeSp. If storage never becomes ready, the helper still returns, and the failure shows up
     * in a later call instead.
     */
    static PersistentCacheProvider started(Context context) throws Exception {
        PersistentCacheProvider provider = new PersistentCacheProvider(context);
        provider.init(context, new ProviderConfig());
        for (int i = 0; i < 500 && provider.safeSp == null; i++) {
            Thread.sleep(10);
        }
        return provider;
    }

    @Test
    public void typedValuesSurviveAReload() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SafeSharedPrefs.context = null;
        PersistentCacheProvider first = started(app);
        first.put("s", "text");
        first.put("i", 42);
        first.put("l", 7L);
        first.put("f", 1.5f);
        first.put("d", 2.5);
        first.put("b", true);
        first.put("jo", new JSONObject("{\"k\":1}"));
        first.put("ja", new JSONArray("[1,2]"));
        first.put("gone", "x");
        // remove reports true for a key that was present.
        assertTrue(first.remove("gone"));
        first.put("also gone", "x");
        // Putting null deletes the key, as the reload below confirms.
        first.put("also gone", null);

        // This is a new provider over the same context, so every value it reads back has come
        // through storage and deserialize.
        PersistentCacheProvider second = started(app);
        assertEquals("text", second.get(String.class, "s"));
        assertEquals(Integer.valueOf(42), second.get(Integer.class, "i"));
        assertEquals(Long.valueOf(7), second.get(Long.class, "l"));
        assertEquals(Float.valueOf(1.5f), second.get(Float.class, "f"));
        assertEquals(Double.valueOf(2.5), second.get(Double.class, "d"));
        assertEquals(Boolean.TRUE, second.get(Boolean.class, "b"));
        assertEquals(1, second.get(JSONObject.class, "jo").getInt("k"));
        assertEquals(2, second.get(JSONArray.class, "ja").length());
        assertNull(second.get(String.class, "gone"));
        assertNull(second.get(String.class, "also gone"));
        // Asked with another type, a value is a miss.
        assertNull(second.get(Integer.class, "s"));
    }

    @Test
    public void writesMadeBeforeStorageIsReadyAreKept() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SafeSharedPrefs.context = null;
        PersistentCacheProvider first = started(app);
        first.put("k", "old");
        first.put("gone", "x");

        SafeSharedPrefs.context = null;
        PersistentCacheProvider second = new PersistentCacheProvider(app);
        // The background task waits on this lock before it assigns storage.
        synchronized (SafeSharedPrefs.class) {
            // While this thread holds the lock, the background task cannot assign storage. That
            // means the put and remove on the next lines happen before storage is ready and have
            // to be kept until then.
            second.init(app, new ProviderConfig());
            second.put("k", "new");
            second.remove("gone");
        }
        for (int i = 0; i < 500 && second.safeSp == null; i++) {
            Thread.sleep(10);
        }
        // A removal waits while the background task loads the stored data and writes the changes.
        second.remove("none");
        assertEquals("new", second.get(String.class, "k"));
        assertNull(second.get(String.class, "gone"));

        // A fresh provider sees the new value and the removal, so the writes made before storage
        // was ready were persisted.
        PersistentCacheProvider third = started(app);
        assertEquals("new", third.get(String.class, "k"));
        assertNull(third.get(String.class, "gone"));
    }

    @Test
    public void untypedTextIsAMissAndUseBeforeInitThrows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Any get before init completes throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new PersistentCacheProvider(app).get(String.class, "k"));
        assertNull(PersistentCacheProvider.deserialize("x:1"));
        assertNull(PersistentCacheProvider.deserialize("i:not a number"));

        SafeSharedPrefs.context = null;
        PersistentCacheProvider provider = started(app);
        // Writes straight to the underlying storage, which skips the provider's type prefix.
        provider.safeSp.putString("plain", "no prefix");
        assertNull(provider.get(String.class, "plain"));
        // A miss is not cached in memory.
        assertFalse(provider.memoryCache.containsKey("plain"));
    }
}
