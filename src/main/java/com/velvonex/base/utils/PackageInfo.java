package com.velvonex.base.utils;

import android.content.pm.ApplicationInfo;

import com.velvonex.plugin.hume.HumePlugin;

/**
 * Facts about this package: its name, debug flag, ad id and the SDK versions from the assets.
 */
public class PackageInfo {

    private PackageInfo() {
    }

    /**
     * @return the ad id written into the package, "" or "0" when there is none
     */
    public static String getAdId() {
        String adId = HumePlugin.getHumeAdId();
        // Null becomes "" so callers need no null check. "0" passes through unchanged.
        return adId == null ? "" : adId;
    }

    public static String getApkPackageName() {
        return AppManager.getInstance().getContext().getPackageName();
    }

    public static String getMiddlewareVersion() {
        return ChannelConfigUtil.getMiddlewareVersion();
    }

    public static String getSDKVersion() {
        return ChannelConfigUtil.getChannelVersion();
    }

    public static boolean isApkDebugAble() {
        ApplicationInfo info = AppManager.getInstance().getContext().getApplicationInfo();
        // Set when the manifest marks the app debuggable, as debug builds are.
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
