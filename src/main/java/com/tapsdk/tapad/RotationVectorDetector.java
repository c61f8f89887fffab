/*
 * Detects a device twist from rotation-vector sensor events. Each event is turned into yaw, pitch
 * and roll in degrees. The first event after a reset, or after a 3-second window runs out, sets
 * the baseline, and later events widen each axis's minimum and maximum. When the spread on an
 * enabled axis passes its threshold, the detector calls the listener set by onEvent with an axis
 * code, the spread and the threshold, then resets and ignores events for one second. configure
 * sets which axes count and their thresholds, and also resets.
 */
package com.tapsdk.tapad;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tapsdk.tapad.log.TapADLogger;

public final class RotationVectorDetector implements SensorEventListener, MotionDetector {

    /**
     * Keeps a threshold within 5..180 degrees: 3 becomes 5, 200 becomes 180 and 45 stays 45.
     */
    public static int clampDegreeThreshold(int threshold) {
        if (threshold < 5) {
            String.format("Degree threshold too low (%d°), clamping to %d°", threshold, 5);
            return 5;
        }
        if (threshold > 180) {
            String.format("Degree threshold too high (%d°), clamping to %d°", threshold, 180);
            return 180;
        }
        return threshold;
    }

    public float baseYaw;

    public float baseRoll;
    public MotionDetectorListener listener = null;
    public float maxYaw;
    public float minYaw;
    public float maxRoll;
    public float minRoll;
    public float maxPitch;
    public float minPitch;

    /**
     * These are degree thresholds after clamping: X is checked against pitch, Y against roll, and
     * Z against yaw.
     */
    public int thresholdX;
    public int thresholdY;
    public int thresholdZ;

    public boolean enableX = false;
    public boolean enableY = false;
    public boolean enableZ = false;

    /**
     * Starts at 0, so the one-second cooldown does not block the first events.
     */
    public long lastTriggerTime;

    private static final long MIN_TRIGGER_INTERVAL = 1000;

    public boolean needsInit = true;

    public long windowStart;

    private static final long MAX_WINDOW = 3000;

    public int accuracy = SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM;

    public RotationVectorDetector() {}

    @Override
    public void onEvent(MotionInteractionHandler.DetectorCallback listener) {
        this.listener = listener;
    }

    public void configure(boolean enableX, boolean enableY, boolean enableZ, int thresholdX, int thresholdY, int thresholdZ) {
        this.enableX = enableX;
        this.enableY = enableY;
        this.enableZ = enableZ;
        this.thresholdX = clampDegreeThreshold(thresholdX);
        this.thresholdY = clampDegreeThreshold(thresholdY);
        this.thresholdZ = clampDegreeThreshold(thresholdZ);
        String.format("⚙️ Rotation detector configured: x=%s(%d°), y=%s(%d°), z=%s(%d°)", enableX ? "ON" : "OFF", this.thresholdX, enableY ? "ON" : "OFF", this.thresholdY, enableZ ? "ON" : "OFF", this.thresholdZ);
        reset();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener == null) return;
        if (event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) return;
        long now = System.currentTimeMillis();
        // An event inside the cooldown is dropped whole, so no extremes move during that second.
        if (now - lastTriggerTime < MIN_TRIGGER_INTERVAL) return;

        try {
            float[] rotationMatrix = new float[16];
            // A 16-element matrix is one of the sizes these SensorManager calls accept.
            // getOrientation returns azimuth, pitch and roll in radians, converted below to
            // degrees in about −180..180 for yaw and roll and −90..90 for pitch.
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotationMatrix, orientation);
            float yaw = (float) Math.toDegrees(orientation[0]);
            float pitch = (float) Math.toDegrees(orientation[1]);
            float roll = (float) Math.toDegrees(orientation[2]);

            // The seeding event returns without a threshold check, so a trigger needs at least one
            // later event.
            if (needsInit) {
                // 首帧：初始化所有基准
                baseYaw = yaw;
                baseRoll = roll;
                maxPitch = minPitch = pitch;
                maxYaw = minYaw = yaw;
                maxRoll = minRoll = roll;
                windowStart = now;
                needsInit = false;
                return;
            }

            // A rotation must reach its threshold within 3000 ms of the window start. Past that,
            // this event starts a new window from the current angles instead of being measured.
            if (now - windowStart > MAX_WINDOW) {
                // 窗口过期：重置采集基准，但保持立即可用
                baseYaw = yaw;
                baseRoll = roll;
                maxPitch = minPitch = pitch;
                maxYaw = minYaw = yaw;
                maxRoll = minRoll = roll;
                windowStart = now;
                needsInit = false;
                return;
            }

            // Pitch: absolute range (no wrap-around concern)
            minPitch = Math.min(minPitch, pitch);
            maxPitch = Math.max(maxPitch, pitch);

            // Roll ("y") / Yaw ("z"): handle ±180° boundary with baseline-relative delta
            updateAxis(roll, baseRoll, "y");
            updateAxis(yaw, baseYaw, "z");

            checkThresholds(now);
        } catch (Exception e) {
            TapADLogger.e("TapRotationVectorDetector onSensorChanged exception", e);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        this.accuracy = accuracy;
    }

    @Override
    public void reset() {
        // The extremes are not cleared here. needsInit makes the next event reseed them. The
        // trigger time is kept, so the next trigger still waits MIN_TRIGGER_INTERVAL.
        needsInit = true;
        windowStart = 0;
    }

    /**
     * 跨越 ±180° 安全地更新单个轴的极值
     */
    public void updateAxis(float angle, float base, String axis) {
        // Computes the shortest signed turn from base. Java's % keeps the dividend's sign, so the
        // result is folded into −180..180. For base 170 and angle −170, delta is −340, becomes 20,
        // and adjusted is 190, so crossing the ±180 seam counts as 20° rather than 340°. Adjusted
        // values can therefore lie outside ±180.
        float delta = angle - base;
        delta = delta % 360;
        if (delta > 180) delta -= 360;
        else if (delta < -180) delta += 360;
        float adjusted = base + delta;

        if ("y".equals(axis)) {
            // For a turn over 90°, only the extreme on the side of delta is pushed, through
            // updateExtremes, using the same base + delta value.
            if (Math.abs(delta) > 90) {
                this.updateExtremes(delta, "y");
            } else {
                minRoll = Math.min(minRoll, adjusted);
                maxRoll = Math.max(maxRoll, adjusted);
            }
        } else if ("z".equals(axis)) {
            if (Math.abs(delta) > 90) {
                this.updateExtremes(delta, "z");
            } else {
                minYaw = Math.min(minYaw, adjusted);
                maxYaw = Math.max(maxYaw, adjusted);
            }
        }
    }

    /**
     * Pushes maxRoll or maxYaw up for a positive delta, or the matching minimum down for a
     * negative one, measured from that axis's baseline.
     */
    public void updateExtremes(float delta, String axis) {
        if ("y".equals(axis)) {
            if (delta > 0) maxRoll = Math.max(maxRoll, baseRoll + delta);
            else minRoll = Math.min(minRoll, baseRoll + delta);
        } else if ("z".equals(axis)) {
            if (delta > 0) maxYaw = Math.max(maxYaw, baseYaw + delta);
            else minYaw = Math.min(minYaw, baseYaw + delta);
        }
    }

    /**
     * Each range is max minus min for its axis. Yaw, then roll, then pitch are tested, and only
     * the first that passes its enabled threshold fires.
     */
    public void checkThresholds(long now) {
        float rangePitch = Math.abs(maxPitch - minPitch);

        float rangeRoll = Math.abs(maxRoll - minRoll);
        // A spread over 180 is folded to 360 minus it. For example, min −100 and max 150 give 250,
        // which is reported as 110.
        if (rangeRoll > 180 && (360 - rangeRoll) < rangeRoll) {
            rangeRoll = 360 - rangeRoll;
        }

        float rangeYaw = Math.abs(maxYaw - minYaw);
        if (rangeYaw > 180 && (360 - rangeYaw) < rangeYaw) {
            rangeYaw = 360 - rangeYaw;
        }

        // Yaw triggers with code 6, roll with 5 and pitch with 4. Each trigger records the time
        // for the cooldown and resets, so the next event reseeds the baseline.
        if (enableZ && rangeYaw > (float) thresholdZ) {
            lastTriggerTime = now;
            MotionDetectorListener l = this.listener;
            if (l != null) {
                // The cast assumes the listener was set through onEvent, which only accepts a
                // DetectorCallback.
                MotionInteractionHandler.DetectorCallback callback = (MotionInteractionHandler.DetectorCallback) l;
                callback.onTriggered(6, rangeYaw, thresholdZ);
            }
            reset();
            return;
        }
        if (enableY && rangeRoll > (float) thresholdY) {
            lastTriggerTime = now;
            MotionDetectorListener l = this.listener;
            if (l != null) {
                MotionInteractionHandler.DetectorCallback callback = (MotionInteractionHandler.DetectorCallback) l;
                callback.onTriggered(5, rangeRoll, thresholdY);
            }
            reset();
            return;
        }
        if (enableX && rangePitch > (float) thresholdX) {
            lastTriggerTime = now;
            MotionDetectorListener l = this.listener;
            if (l != null) {
                MotionInteractionHandler.DetectorCallback callback = (MotionInteractionHandler.DetectorCallback) l;
                callback.onTriggered(4, rangePitch, thresholdX);
            }
            reset();
        }
    }
}
