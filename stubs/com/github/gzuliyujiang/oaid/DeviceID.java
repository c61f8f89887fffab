/*
 * Stand-in for the OAID library (com.github.gzuliyujiang.oaid), which no registry serves. The real
 * library asks the phone maker's OAID provider; this machine has none, so the request reports an
 * error, as the library does on a device without a provider.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {

    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("no OAID provider on this device"));
    }
}
