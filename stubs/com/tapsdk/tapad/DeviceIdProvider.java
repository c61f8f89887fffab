// Stand-in for the TapAd SDK's device id: a random id made on first use and kept in preferences.
package com.tapsdk.tapad;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceIdProvider {

    public final SharedPreferences prefs;

    public DeviceIdProvider(Context context) {
        this.prefs = context.getSharedPreferences("tapad_device", Context.MODE_PRIVATE);
    }

    public synchronized String getDeviceId() {
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
