// Stand-in for the TapAd SDK's install check: asks the package manager.
package com.tapsdk.tapad;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInstallChecker {

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }
}
