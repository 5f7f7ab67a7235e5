/*
 * Turns accelerometer readings into shake events. The constructor registers itself with the sensor
 * service at UI rate. Each reading's magnitude, in units of g, is compared with a threshold, with
 * a one-second cooldown between reported shakes.
 */
package com.baidu.platform.floatview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：加速度超过 2.5g 视为一次摇动，1 秒内只报一次
 */
class ShakeDetector implements SensorEventListener {
    private static final float SHAKE_GRAVITY = 2.5f;

    final SensorManager sensorManager;
    private final ShakeListener listener;
    private long lastShake;

    ShakeDetector(Context context, ShakeListener listener) {
        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // For example, a reading of (20, 15, 10) m/s² has a length of about 26.9, which divided by
        // 9.81 gives about 2.74g, above the 2.5 threshold.
        double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // lastShake starts at 0, so the first strong reading passes the cooldown; readings within
        // 1000 ms of an accepted shake are ignored.
        if (g > SHAKE_GRAVITY && now - lastShake > 1000) {
            lastShake = now;
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
