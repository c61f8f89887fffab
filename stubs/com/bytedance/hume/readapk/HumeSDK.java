/*
 * Stand-in for ByteDance's Hume channel reader (com.bytedance.hume.readapk), which no registry
 * serves. The real reader takes the channel id that the ad platform wrote into the signed APK;
 * this package carries none, unless a test's own call has written one (setChannel).
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public final class HumeSDK {

    private static String channel;

    private HumeSDK() {
    }

    /**
     * @return the channel id written into this package, "" when there is none
     */
    public static String getChannel(Context context) {
        return channel == null ? "" : channel;
    }

    /** Test hook: the channel id the ad platform wrote into this package; null (the default) is none. */
    public static void setChannel(String channel) {
        HumeSDK.channel = channel;
    }
}
