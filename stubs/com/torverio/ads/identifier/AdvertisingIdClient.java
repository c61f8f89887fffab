/*
 * Stand-in for the Honor advertising id client (com.torverio.ads.identifier), which no registry
 * serves. The real client binds to the phone's id service; this machine has none, so there is no
 * id to give.
 */
package com.torverio.ads.identifier;

import android.content.Context;

public final class AdvertisingIdClient {

    public static final class Info {
        public String id;
        public boolean isLimit;
    }

    private AdvertisingIdClient() {
    }

    /**
     * @return null: no id service runs on this machine
     */
    public static Info getAdvertisingIdInfo(Context context) throws Exception {
        return null;
    }
}
