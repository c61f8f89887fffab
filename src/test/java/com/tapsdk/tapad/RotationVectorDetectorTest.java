/*
 * Tests a detector that reads rotation-vector sensor events, measures yaw against a baseline and
 * calls its event listener when the turn reaches a configured threshold. The yaw helper builds
 * each event as a unit quaternion about the vertical axis, and every trigger is stored in the
 * triggers list as {axisCode, range, threshold}. The tests cover the one-second quiet window after
 * a trigger, turns that cross ±180°, and threshold clamping.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class RotationVectorDetectorTest {

    private final List<float[]> triggers = new ArrayList<>();

    /** A rotation-vector event turned by yaw degrees about the vertical axis. */
    private static SensorEvent yaw(double degrees) {
        // A turn of θ about the vertical axis is the quaternion (0, 0, sin θ/2, cos θ/2); for 40°
        // the half angle is 20°, giving values {0, 0, 0.342, 0.940}.
        double half = Math.toRadians(degrees) / 2;
        return SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
                .setValues(new float[]{0f, 0f, (float) Math.sin(half), (float) Math.cos(half)})
                .build();
    }

    private RotationVectorDetector detector(int yawThreshold) {
        RotationVectorDetector detector = new RotationVectorDetector();
        // Each trigger is copied into a float array so the asserts can read axis code, measured
        // range and threshold by index 0, 1 and 2.
        detector.onEvent((axisCode, range, threshold) -> triggers.add(new float[]{axisCode, range, threshold}));
        // The first two flags are false and the third true, with the yaw threshold passed last;
        // the events in these tests turn only about the vertical axis.
        detector.configure(false, false, true, 5, 5, yawThreshold);
        return detector;
    }

    @Test
    public void yawBeyondTheThresholdTriggersOnce() {
        RotationVectorDetector detector = detector(30);
        // The first event sets the baseline at 0°, and 20° stays under the 30° threshold.
        detector.onSensorChanged(yaw(0));
        detector.onSensorChanged(yaw(20));
        assertTrue(triggers.isEmpty());
        // 40° is 40 away from the 0° baseline, which passes 30, so one trigger fires with range
        // 40.
        detector.onSensorChanged(yaw(40));
        assertEquals(1, triggers.size());
        assertEquals(6, triggers.get(0)[0], 0);
        assertEquals(40, triggers.get(0)[1], 0.5);
        assertEquals(30, triggers.get(0)[2], 0);
        // Within a second of a trigger events are ignored, a wide turn too; then the next one
        // sets a new baseline.
        detector.onSensorChanged(yaw(90));
        detector.onSensorChanged(yaw(95));
        detector.onSensorChanged(yaw(140));
        assertEquals(1, triggers.size());
        // Moving lastTriggerTime back by 1000 ms ends the quiet window without the test having to
        // sleep.
        detector.lastTriggerTime -= 1000; // as if the trigger came a second ago
        // This event sets the new baseline at 140°, and 180° is 40 away from it, so a second
        // trigger fires.
        detector.onSensorChanged(yaw(140));
        detector.onSensorChanged(yaw(180));
        assertEquals(2, triggers.size());
    }

    @Test
    public void crossingHalfATurnCountsTheShortWayAndThresholdsAreClamped() {
        RotationVectorDetector detector = detector(30);
        // 170° to -170° is 20° the short way across ±180°, not 340°, so nothing fires yet.
        detector.onSensorChanged(yaw(170));
        detector.onSensorChanged(yaw(-170));
        assertTrue(triggers.isEmpty());
        // -150° is 40° from 170° the short way, so the one trigger reports range 40.
        detector.onSensorChanged(yaw(-150));
        assertEquals(1, triggers.size());
        assertEquals(40, triggers.get(0)[1], 0.5);

        // Thresholds are clamped into 5..180: 2 becomes 5, 200 becomes 180, and 45 is kept.
        assertEquals(5, RotationVectorDetector.clampDegreeThreshold(2));
        assertEquals(180, RotationVectorDetector.clampDegreeThreshold(200));
        assertEquals(45, RotationVectorDetector.clampDegreeThreshold(45));
    }
}
