/*
 * Reads a text asset into one string and copies a stream into a content uri, logging failures and
 * returning empty text or false instead of throwing.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * @return the asset's text; empty when it can't be read
     */
    public static StringBuilder readAssetsFile(String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                AppManager.getInstance().getContext().getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks and none are added back, so an asset holding "a\nb"
                // comes back as "ab"; JSON still parses, but line-based text loses its lines.
                sb.append(line);
            }
        } catch (Exception e) {
            Log.e("readAssetsFile " + fileName + " fail: " + e.getMessage());
        }
        return sb;
    }

    /**
     * Copies the stream into the content at uri and closes the stream.
     */
    public static boolean write2File(Context context, Uri uri, InputStream inputStream) {
        if (uri == null) {
            return false;
        }
        // Declaring the caller's stream as a resource closes it on every exit after the uri check,
        // including the early return below.
        try (InputStream in = inputStream;
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // The resolver can return null instead of throwing, which counts as a failure.
            if (out == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int len;
            // read may fill less than the 8 KB buffer, so only len bytes are written each time; -1
            // marks the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            Log.e("write2File fail: " + e.getMessage());
            return false;
        }
    }
}
