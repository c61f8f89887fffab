/*
 * One Gson shared by all callers; it parses lenient JSON and writes characters such as < and =
 * without HTML escaping.
 */
package com.velvonex.base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {

    private static final Gson GSON = new GsonBuilder().setLenient().disableHtmlEscaping().create();

    private GsonUtil() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static String objectToString(Object object) {
        return GSON.toJson(object);
    }
}
