/*
 * Stand-in for ByteDance's Hume channel reader (com.bytedance.hume.readapk), which no registry
 * serves. The real reader takes the channel id that the ad platform wrote into the signed APK;
 * this package carries none.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public final class HumeSDK {

    private HumeSDK() {
    }

    /**
     * @return "": no channel id is written into this package
     */
    public static String getChannel(Context context) {
        return "";
    }
}
