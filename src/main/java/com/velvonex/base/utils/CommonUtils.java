/*
 * Helpers around the app's Android context: screen orientation and size, starting other apps or
 * the browser, the signing certificate hash, the status bar height and the clipboard. Some take a
 * context from the caller, others reach it through AppManager's singleton. When an activity can't
 * be started or the signature can't be read, the failure is logged and turned into false or an
 * empty result instead of being thrown.
 */
package com.velvonex.base.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

public class CommonUtils {

    private CommonUtils() {
    }

    public static boolean isScreenOrientationLandscape(Context context) {
        // Reads the current configuration, so it follows the orientation the context's resources
        // hold now, not what the manifest requests.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Landscape with the top of the device (the notch) on the left.
     */
    public static boolean isLeftLandscape() {
        return getRotation() == Surface.ROTATION_90;
    }

    /**
     * Landscape with the top of the device (the notch) on the right.
     */
    public static boolean isRightLandscape() {
        return getRotation() == Surface.ROTATION_270;
    }

    private static int getRotation() {
        WindowManager wm = (WindowManager) AppManager.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        // When the window service is unavailable this reports ROTATION_0, so both landscape checks
        // above answer false.
        return wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
    }

    public static boolean isInstalledApp(String packageName) {
        try {
            // Asking for the package info with no flags is enough: the lookup succeeds for an
            // installed package and throws NameNotFoundException otherwise.
            AppManager.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a link with the app that handles it, or, for a bare package name, that app.
     *
     * @return false if no app could be started
     */
    public static boolean openApp(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent;
        if (url.contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(url);
            // getLaunchIntentForPackage gives null when the package is not installed or has no
            // launcher activity, which ends the call with false.
            if (intent == null) {
                return false;
            }
        }
        // The context may be a non-activity context, which can only start an activity in a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("openApp fail: " + e.getMessage());
            return false;
        }
    }

    public static void openBrowser(Context context, String url) {
        openBrowser(context, url, false);
    }

    /**
     * @param needLogin the page logs the player in with the token added to the url
     */
    public static void openBrowser(Context context, String url, boolean needLogin) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (needLogin) {
            // The access token is appended right after the text from UrlUtil.stitchingUrl, with no
            // separator added here.
            url = UrlUtil.stitchingUrl(url) + "token=" + UserInfoManager.getInstance().getAccessToken();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("openBrowser fail: " + e.getMessage());
        }
    }

    /**
     * @return the real size of the screen in pixels, {width, height}
     */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the system bars, and width and height follow the current
        // rotation, so a landscape phone reports its long side first.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * @return the MD5 of the app's first signing certificate, "" if it can't be read
     */
    @SuppressWarnings("deprecation")
    public static String getSignatureMd5() {
        try {
            Context context = AppManager.getInstance().getContext();
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // The result is 32 lower-case hex characters, built by MD5Util from the certificate's
            // encoded bytes.
            return MD5Util.md5(signatures[0].toByteArray());
        } catch (Exception e) {
            Log.e("getSignatureMd5 fail: " + e.getMessage());
            return "";
        }
    }

    public static int getStatusHeight() {
        Context context = AppManager.getInstance().getContext();
        // Looks up the framework's status_bar_height dimension by name; an identifier of 0 means
        // there is none, and 0 pixels is returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean isFullScreen(Activity activity) {
        // Masking the window flags tests only the FLAG_FULLSCREEN bit, so other flags on the
        // window don't change the answer.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) AppManager.getInstance().getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held; "text" is the clip's label, not its content.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
