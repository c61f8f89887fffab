// Stand-in for the TapAd SDK's permission check.
package com.tapsdk.tapad;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
