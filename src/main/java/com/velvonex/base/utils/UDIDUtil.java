package com.velvonex.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A device id made once and kept in a file, so it outlives the app's preferences.
 */
public class UDIDUtil {

    private static final String UD_FILE = ".velvonex_ud";

    private UDIDUtil() {
    }

    /**
     * Kept in the shared external storage, where every app of the SDK reads the same id.
     */
    @SuppressWarnings("deprecation")
    public static String getExternalStorageUd() {
        return readOrCreate(new File(Environment.getExternalStorageDirectory(), UD_FILE));
    }

    public static String getInternalStorageUd() {
        Context context = AppManager.getInstance().getContext();
        return readOrCreate(new File(context.getFilesDir(), UD_FILE));
    }

    /**
     * Synchronized so two threads never create two ids for one file.
     */
    private static synchronized String readOrCreate(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            // A missing file throws here and falls through to making a new id. The single read
            // takes at most the file's size.
            byte[] bytes = new byte[(int) file.length()];
            int read = in.read(bytes);
            // read is -1 for an empty file and is clamped to 0. trim drops any stray whitespace or
            // newline.
            String ud = new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8).trim();
            if (!ud.isEmpty()) {
                return ud;
            }
        } catch (IOException e) {
            Log.d("no saved ud in " + file);
        }
        // If the write below fails, this id is still returned, but the next call makes a different
        // one.
        String ud = UUID.randomUUID().toString();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ud.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("save ud fail: " + e.getMessage());
        }
        return ud;
    }
}
