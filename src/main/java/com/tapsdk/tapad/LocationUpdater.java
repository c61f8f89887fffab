/*
 * Registers for location updates on the main looper through the shared listener and
 * LocationManager kept in DeviceUtils. It asks for GPS when fine-location permission is held and
 * GPS is enabled. It also asks for the network provider when the device is online, coarse-location
 * permission is held and that provider is enabled. Errors, including having no usable provider, go
 * to the callback.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import java.lang.ref.WeakReference;

public final class LocationUpdater implements Runnable {

    public final Context context;
    public final LocationResultCallback callback;

    public LocationUpdater(Context context,
                    LocationRequester.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The LocationManager is looked up once and cached in DeviceUtils for later runs; if
            // the service is missing, the callback gets an error.
            if (DeviceUtils.locationManager == null) {
                LocationManager manager =
                        (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
                DeviceUtils.locationManager = manager;
                if (manager == null) {
                    this.callback.onError(new RuntimeException("request location service fail"));
                    return;
                }
            }
            // The callback is published as a weak reference before any registration starts.
            DeviceUtils.callbackRef = new WeakReference<>(this.callback);
            boolean requested = false;
            if (PermissionUtils.hasPermission(this.context, "android.permission.ACCESS_FINE_LOCATION") &&
                    DeviceUtils.locationManager.isProviderEnabled("gps")) {
                DeviceUtils.locationManager.requestLocationUpdates("gps",
                        0L,
                        0.0F,
                        DeviceUtils.locationListener,
                        Looper.getMainLooper());
                // Records that GPS was registered, so the no-provider error below is skipped even
                // when the network branch does not apply.
                requested = true;
            }
            if (DeviceUtils.isNetworkConnected(this.context) &&
                    PermissionUtils.hasPermission(this.context, "android.permission.ACCESS_COARSE_LOCATION") &&
                    DeviceUtils.locationManager.isProviderEnabled("network")) {
                DeviceUtils.locationManager.requestLocationUpdates("network",
                        0L,
                        0.0F,
                        DeviceUtils.locationListener,
                        Looper.getMainLooper());
                // Returning here means the network registration alone is enough to skip the error.
                return;
            }
            // Reached only when neither provider was registered, e.g. no permissions, or GPS off
            // while offline.
            if (!requested) {
                this.callback.onError(new RuntimeException("no valid provider"));
            }
        } catch (Exception error) {
            // Exceptions such as a permission denial during registration are logged and passed to
            // the callback.
            ErrorLogger.log(error, new StringBuilder("get location fail error : "));
            this.callback.onError(error);
        }
    }
}
