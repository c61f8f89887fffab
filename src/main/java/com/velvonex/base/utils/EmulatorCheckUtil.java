/*
 * Decides whether the app runs on an emulator, first by text markers in the build fingerprint,
 * model and hardware names, and failing those by the device having neither a camera nor a light
 * sensor. The checks keep no state, so the singleton is only a shared entry point.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

/**
 * Tells an emulator by its build values and by the hardware a phone has and it lacks.
 */
public class EmulatorCheckUtil {

    private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();

    private EmulatorCheckUtil() {
    }

    public static EmulatorCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    public boolean isEmulator() {
        // String.valueOf turns a null build field into "null", so the string tests below never
        // throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        if (fingerprint.startsWith("generic") || fingerprint.contains("vbox")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")) {
            return true;
        }
        Context context = AppManager.getInstance().getContext();
        boolean noCamera = !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        boolean noLightSensor = sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
        // Both must be missing; a device lacking only one of them is not reported as an emulator.
        return noCamera && noLightSensor;
    }
}
