// Stand-in for the TapAd SDK's event-upload ("compass") settings, kept in preferences.
package com.tapsdk.tapad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class CompassConfigStore {

    public final SharedPreferences prefs;

    public CompassConfigStore(Context context) {
        this.prefs = context.getSharedPreferences("tapad_compass", Context.MODE_PRIVATE);
    }

    public void save(String endpoint, List<String> allowedHosts, int batchSize) {
        prefs.edit()
                .putString("endpoint", endpoint)
                .putString("hosts", TextUtils.join(",", allowedHosts))
                .putInt("batch_size", batchSize)
                .apply();
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** The non-blank entries of a comma-separated list, trimmed. */
    public static List<String> toList(String commaSeparated) {
        List<String> list = new ArrayList<>();
        if (commaSeparated != null) {
            for (String part : commaSeparated.split(",")) {
                if (!isBlank(part)) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }
}
