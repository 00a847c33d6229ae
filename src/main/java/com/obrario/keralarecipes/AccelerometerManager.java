/*
 * Wraps the device accelerometer in process-wide static state. isSupported caches the
 * SensorManager, startListening registers one internal SensorEventListener on behalf of a single
 * AccelerometerListener, and stopListening removes it again. Each reading is forwarded as it
 * arrives. The change from the previous reading is measured as the length of the difference
 * vector, and a large enough jump counts as a shake. Because every field is static, a second
 * caller of startListening replaces the first listener.
 */
package com.obrario.keralarecipes;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer for one AccelerometerListener at a time. Every reading goes to
 * onAccelerationChanged; a reading that differs enough from the one before it is a shake.
 */
public class AccelerometerManager {

    /**
     * A shake is a change of more than 12 m/s^2 (a bit over one g) between two readings.
     */
    private static final float THRESHOLD = 12f;

    /**
     * At most one shake is reported per second.
     */
    private static final long INTERVAL = 1000;

    private static SensorManager sensorManager;
    private static Sensor sensor;
    private static AccelerometerListener listener;
    private static boolean running = false;

    /**
     * hasLast stays false until one reading has been stored, so the first reading after
     * startListening is never compared against a stale one.
     */
    private static boolean hasLast;
    private static float lastX, lastY, lastZ;
    /**
     * Stays -1 until a shake has been reported; the time check relies on that negative value.
     */
    private static long lastShake;

    /**
     * Keeps the context's SensorManager for startListening, and tells whether the device has an
     * accelerometer.
     */
    public static boolean isSupported(Context context) {
        // Cached even when null, so startListening depends on this call having returned true.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return false;
        }
        return sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0;
    }

    public static boolean isListening() {
        return running;
    }

    /**
     * Needs isSupported to have been called first. The first reading after this is the baseline.
     */
    public static void startListening(AccelerometerListener accelerometerListener) {
        listener = accelerometerListener;
        // Resetting the baseline and the shake time makes a restart behave like a fresh start.
        hasLast = false;
        lastShake = -1;
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // onResume can come again without onStop between; register once only
        sensorManager.unregisterListener(sensorEventListener);
        // registerListener returns false when registration fails, so isListening then reports
        // false.
        running = sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public static void stopListening() {
        running = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        listener = null;
    }

    private static SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Events still queued after stopListening are dropped here, because stopListening
            // clears listener.
            if (listener == null) {
                return;
            }
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            listener.onAccelerationChanged(x, y, z);

            if (hasLast) {
                float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
                // Example: the readings (0, 0, 9.8) then (10, 0, 2) give dx=10 and dz=-7.8, so
                // force = sqrt(100 + 60.84), about 12.68, which is above 12 and counts as a shake.
                float force = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                long now = SystemClock.elapsedRealtime();
                // The negative lastShake lets the first shake through at once. After a shake at
                // 5000 ms, one at 5600 is dropped and one at 6000 passes.
                if (force > THRESHOLD && (lastShake < 0 || now - lastShake >= INTERVAL)) {
                    lastShake = now;
                    listener.onShake(force);
                }
            }
            // The baseline moves on every reading, shakes included, so force only ever compares
            // neighbouring readings.
            lastX = x;
            lastY = y;
            lastZ = z;
            hasLast = true;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
}
