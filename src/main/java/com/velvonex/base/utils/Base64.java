package com.velvonex.base.utils;

/**
 * Base64 text of the server's values (go_url, submenu extend, pop-layer scene).
 */
public class Base64 {

    private Base64() {
    }

    /**
     * Null or empty text gives an empty array.
     */
    public static byte[] decode(String text) {
        if (text == null || text.isEmpty()) {
            return new byte[0];
        }
        // DEFAULT accepts line breaks in the input. Invalid Base64 throws
        // IllegalArgumentException.
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }

    public static String encode(byte[] bytes) {
        // NO_WRAP gives a single line with no trailing newline.
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }
}
