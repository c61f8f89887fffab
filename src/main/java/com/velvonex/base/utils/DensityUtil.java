/*
 * Converts dp to pixels, reports the screen size from the display metrics, and checks whether the
 * manifest fixes the launcher activity to landscape, all through AppManager's context.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(float dpValue) {
        float scale = AppManager.getInstance().getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28 instead of a truncated 27.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth() {
        // These metrics follow the current rotation and can leave out system bars, so they can be
        // smaller than CommonUtils.getScreenSize.
        return AppManager.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppManager.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return true if the manifest fixes the launcher activity to a landscape orientation
     */
    public static boolean checkLauncherActivityScreenOrientationLandscape() {
        Context context = AppManager.getInstance().getContext();
        // setPackage limits the lookup to this app, so another app's launcher activity is never
        // returned.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.GET_META_DATA);
        if (info == null || info.activityInfo == null) {
            return false;
        }
        int orientation = info.activityInfo.screenOrientation;
        // Only these four landscape values count; SENSOR, FULL_SENSOR, UNSPECIFIED and every
        // portrait value give false.
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }
}
