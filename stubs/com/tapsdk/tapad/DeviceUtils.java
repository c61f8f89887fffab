// Stand-in for the TapAd SDK's device facts, read from the system; its location listener keeps the
// last location the system delivers.
package com.tapsdk.tapad;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.ref.WeakReference;

public final class DeviceUtils {

    public static LocationManager locationManager;
    public static WeakReference<LocationResultCallback> callbackRef;
    public static volatile Location lastLocation;
    public static final LocationListener locationListener = location -> lastLocation = location;

    public static String getBrand() {
        return Build.BRAND;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Available and total bytes of the data partition. */
    public static long[] getStorageInfo() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return new long[]{stat.getAvailableBytes(), stat.getTotalBytes()};
    }

    /** MemTotal of /proc/meminfo in kB, or 0 when it can't be read. */
    public static long getTotalMemoryKb() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.replaceAll("\\D", ""));
                }
            }
        } catch (Exception ignored) {
        }
        return 0L;
    }

    /** No advertising-id provider is on this machine, so there is no id. */
    public static String getAdvertisingId(Context context, TapAdConfig config) {
        return "";
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
