/*
 * Wraps one private preferences file in static helpers that store and read primitives, strings and
 * Gson-serialised objects. Every method reaches the file through getSharedPreferences, which opens
 * it on first use and caches it in a static field. Writes use a fresh Editor from getEditor and
 * are committed before the method returns. Objects are kept as JSON strings under a key built from
 * their class or Type, so putObject, getObject and removeObject must be called with matching keys.
 * Missing values fall back to defaults that differ between some single-key and array overloads.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 通过SharePreferences简单封装后的缓存辅助类
 */

public class SharedPreferencesHelper {

    /**
     * 偏好设置文件名
     */
    private static final String FILE_NAME = "JH.SpCache";
    /**
     * Cached preferences instance shared by all methods. It stays null until the first access, and
     * every later call reuses it.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * 私有构造器，屏蔽外部实例化
     */
    private SharedPreferencesHelper()
    {

    }

    /**
     * 返回SharedPreferences实例
     *
     * @return {@link SharedPreferences}
     */
    private static SharedPreferences getSharedPreferences()
    {
        if (sharedPreferences == null)
        {
            // Opened from the context held by AppManager, so AppManager must already have a
            // context before any helper method runs.
            sharedPreferences = AppManager
                    .getInstance()
                    .getContext()
                    .getSharedPreferences(FILE_NAME,
                            Context.MODE_PRIVATE);
        }

        return sharedPreferences;
    }

    private static Editor getEditor()
    {
        // Each call builds a new Editor, so separate save or put calls are not batched; each
        // method commits its own changes.
        return getSharedPreferences().edit();
    }

    /**
     * 持久化数据项
     *
     * @param keys
     * @param values
     */
    public static void save(String[] keys, String[] values)
    {
        // Keys and values are paired by index: keys {"a","b"} with values {"x","y"} store a=x and
        // b=y. The values array must be at least as long as keys. A shorter one throws
        // ArrayIndexOutOfBoundsException before commit, so none of the pairs are written.
        Editor editor = getEditor();
        int i = 0;

        for (String key : keys)
        {
            editor.putString(key, values[i++]);
        }

        // commit writes synchronously on the calling thread, and its boolean success result is
        // ignored.
        editor.commit();
    }

    /**
     * 持久化数据项
     *
     * @param key
     * @param value
     */
    public static void save(String key, String value)
    {
        // The single pair is wrapped in one-element arrays so it can reuse the array overload.
        save(new String[]{key}, new String[]{value});
    }

    /**
     * 持久化数据项
     *
     * @param keys
     * @param values
     */
    public static void save(String[] keys, int[] values)
    {
        // Uses the same index pairing and length rule as the String overload, with int values.
        Editor editor = getEditor();
        int i = 0;
        for (String key : keys)
        {
            editor.putInt(key, values[i++]);
        }

        editor.commit();
    }

    /**
     * 持久化数据项
     *
     * @param key
     * @param value
     */
    public static void save(String key, int value)
    {
        save(new String[]{key}, new int[]{value});
    }

    /**
     * 持久化数据项
     *
     * @param keys
     * @param values
     */
    public static void save(String[] keys, long[] values)
    {
        Editor editor = getEditor();
        int i = 0;

        for (String key : keys)
        {
            editor.putLong(key, values[i++]);
        }

        editor.commit();
    }

    /**
     * 持久化数据项
     *
     * @param key
     * @param value
     */
    public static void save(String key, long value)
    {
        save(new String[]{key}, new long[]{value});
    }

    /**
     * 持久化数据项
     *
     * @param keys
     * @param values
     */
    public static void save(String[] keys, float[] values)
    {
        Editor editor = getEditor();
        int i = 0;

        for (String key : keys)
        {
            editor.putFloat(key, values[i++]);
        }

        editor.commit();
    }

    /**
     * 持久化数据项
     *
     * @param key
     * @param value
     */
    public static void save(String key, float value)
    {
        save(new String[]{key}, new float[]{value});
    }

    /**
     * 持久化数据项
     *
     * @param keys
     * @param values
     */
    public static void save(String[] keys, boolean[] values)
    {
        Editor editor = getEditor();
        int i = 0;

        for (String key : keys)
        {
            editor.putBoolean(key, values[i++]);
        }

        editor.commit();
    }

    /**
     * 持久化数据项
     *
     * @param key
     * @param value
     */
    public static void save(String key, boolean value)
    {
        save(new String[]{key}, new boolean[]{value});
    }

    /**
     * 依据键值对获取相关数据项值
     *
     * @param keys
     * @return
     */
    public static String[] getString(String[] keys)
    {
        sharedPreferences = getSharedPreferences();
        String[] values = new String[keys.length];

        int i = 0;
        for (String key : keys)
        {
            // A missing key reads as the empty string, so a stored "" cannot be told apart from an
            // absent key.
            values[i++] = sharedPreferences.getString(key, "");
        }

        return values;
    }

    /**
     * 依据键值对获取相关数据项值
     *
     * @param key
     * @return
     */
    public static String getString(String key)
    {
        sharedPreferences = getSharedPreferences();
        return sharedPreferences.getString(key, "");
    }

    /**
     * 依据键值对获取相关数据项值
     *
     * @param key
     * @return
     */
    public static String getString(String key, String defValue)
    {
        sharedPreferences = getSharedPreferences();
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * 依据键值对获取相关数据项值
     *
     * @param keys
     * @return
     */
    public static int[] getInt(String[] keys)
    {
        sharedPreferences = getSharedPreferences();
        int[] values = new int[keys.length];

        int i = 0;
        for (String key : keys)
        {
            // The array form returns -1 for a missing key, while getInt(String) returns 0, so the
            // same absent key reads differently depending on the overload.
            values[i++] = sharedPreferences.getInt(key, -1);
        }

        return values;
    }

    /**
     * 依据键值对获取相关数据项值
     *
     * @param key
     * @return
     */
    public static int getInt(String key)
    {
        sharedPreferences = getSharedPreferences();
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * 依据键值对获取相关数据项值
     *
     * @param key
     * @return
     */
    public static int getInt(String key, int defaultValue)
    {
        sharedPreferences = getSharedPreferences();
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * 依据键值对获取相关数据项值
     *
     * @param keys
     * @return
     */
    public static long[] getLong(String[] keys)
    {
        sharedPreferences = getSharedPreferences();
        long[] values = new long[keys.length];

        int i = 0;
        for (String key : keys)
        {
            // Missing keys read as -1L here but as 0L in getLong(String).
            values[i++] = sharedPreferences.getLong(key, -1L);
        }

        return values;
    }

    /**
     * 依据键值对获取相关数据项值
     *
     * @param key
     * @return
     */
    public static long getLong(String key)
    {
        sharedPreferences = getSharedPreferences();
        return sharedPreferences.getLong(key, 0L);
    }

    /**
     * 依据键值对获取相关数据项值
     *
     * @param keys
     * @return
     */
    public static float[] getFloat(String[] keys)
    {
        sharedPreferences = getSharedPreferences();
        float[] values = new float[keys.length];

        int i = 0;
        for (String key : keys)
        {
            // Floats use -1f for a missing key in both this form and getFloat(String).
            values[i++] = sharedPreferences.getFloat(key, -1f);
        }

        return values;
    }

    /**
     * 依据键值对获取相关数据项值
     *
     * @param key
     * @return
     */
    public static float getFloat(String key)
    {
        sharedPreferences = getSharedPreferences();
        return sharedPreferences.getFloat(key, -1f);
    }

    /**
     * 依据键值对获取相关数据项值
     *
     * @param key
     * @return
     */
    public static float getFloat(String key, float defaultValue)
    {
        sharedPreferences = getSharedPreferences();
        return sharedPreferences.getFloat(key, defaultValue);
    }

    /**
     * 依据键值对获取相关数据项值
     *
     * @param keys
     * @return
     */
    public static boolean[] getBoolean(String[] keys)
    {
        sharedPreferences = getSharedPreferences();
        boolean[] values = new boolean[keys.length];

        int i = 0;
        for (String key : keys)
        {
            values[i++] = sharedPreferences.getBoolean(key, false);
        }

        return values;
    }

    /**
     * 依据键值对获取相关数据项值
     *
     * @param key
     * @return
     */
    public static boolean getBoolean(String key)
    {
        // Delegates with false as the default, the same default the array form uses.
        return getBoolean(key, false);
    }

    /**
     * 依据键值对获取相关数据项值
     *
     * @param key
     * @return
     */
    public static boolean getBoolean(String key, boolean defaultValue)
    {
        sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * 删除相关值
     *
     * @param key
     */
    public static void removeValue(String key)
    {
        Editor editor = getEditor();
        // Removing a key that is not present still commits and leaves the file unchanged.
        editor.remove(key).commit();
    }

    public static <T> T getObject(Class<T> tClass) {
        // The null default lets a missing key reach the empty branch below.
        String json = getString(getKey(tClass), null);
        if (TextUtils.isEmpty(json)) {
            try {
                // With nothing stored, a new instance is built through the no-arg constructor. If
                // the class has no accessible one, the stack trace is printed and null is
                // returned.
                return tClass.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
				e.printStackTrace();
			}
            return null;
        } else {
            try {
                // If the JSON fails to parse, the catch falls back to a new no-arg instance. If
                // that also cannot be built, control reaches the final return null.
                return new Gson().fromJson(json, tClass);
            } catch (Exception e) {
                try {
                    return tClass.newInstance();
                } catch (IllegalAccessException | InstantiationException ee) {
					ee.printStackTrace();
				}
            }
        }
        return null;
    }

    public static <T> T getObject(Type type) {
        // The key here is type.toString(). For a plain class this gives "class com.example.User",
        // while getKey(Class) gives "com.example.User". So a value saved by putObject(Object) is
        // not found by this overload.
        String json = getString(getKey(type), null);
        if (TextUtils.isEmpty(json)) {
            // Unlike the Class overload, a missing value or a parse failure yields null rather
            // than a new instance.
            return null;
        } else {
            try {
                return new Gson().fromJson(json, type);
            } catch (Exception e) {

            }
        }
        return null;
    }

    public static void putObject(Object o) {
        // The key comes from the runtime class of o, so a subclass instance is stored under the
        // subclass name and must be read back with that class. o must not be null.
        String key = getKey(o.getClass());
        Gson gson = new Gson();
        String json = gson.toJson(o);
        putString(key, json);
    }

    /**
     * 持久化数据项
     * @param o 存储对象
     * @param typeOfObject 存储对象类型
     */
    public static void putObject(Object o, Type typeOfObject) {
        // The key comes from typeOfObject.toString(), which pairs this method with getObject(Type)
        // and removeObject(Type) rather than the Class overloads.
        String key = getKey(typeOfObject);
        Gson gson = new Gson();
        String json = gson.toJson(o);
        putString(key, json);
    }

    /**
     * 删除相关对象
     * @param o
     */
    public static void removeObject(Class<?> o) {
        // Removes only entries written under the class name, as putObject(Object) does.
        removeValue(getKey(o));
    }

    /**
     * 删除相关对象
     * @param o
     */
    public static void removeObject(Type o) {
        // Removes only entries written under the Type string, as putObject(Object, Type) does.
        removeValue(getKey(o));
    }

    public static String getKey(Class<?> o) {
        // Returns the binary name, e.g. "com.example.Outer$Inner" for a nested class.
        return o.getName();
    }

    public static String getKey(Type o) {
        // For a Class this includes a "class " or "interface " prefix, so the result never equals
        // getKey(Class) for the same class.
        return o.toString();
    }

    public static void putString(String key, String value) {
        Editor editor = getEditor();
        // Does the same as save(key, value) without the array wrapping, and also commits
        // synchronously.
        editor.putString(key, value).commit();
    }

    public static void putInt(String key, int value) {
        Editor editor = getEditor();
        editor.putInt(key, value).commit();
    }

    public static void putLong(String key, long value) {
        Editor editor = getEditor();
        editor.putLong(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        Editor editor = getEditor();
        editor.putBoolean(key, value).commit();
    }

    /**
     * 返回所有键值对
     *
     * @return
     */
    public static Map<String, ?> getAllKeys()
    {
        SharedPreferences preferences = getSharedPreferences();
        // Returns every entry in the file, including the JSON strings stored under class and type
        // keys. The Android API says the returned map must not be modified.
        return preferences.getAll();
    }
}
