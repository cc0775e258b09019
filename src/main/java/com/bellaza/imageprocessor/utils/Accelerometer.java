package com.bellaza.imageprocessor.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tracks which way the device is held, from the accelerometer, as a clockwise quarter-turn count
 * relative to a back camera sensor (long side horizontal): 0 = landscape with the top to the left,
 * 1 = portrait upright, 2 = landscape with the top to the right, 3 = portrait upside down. Face
 * detection reads it with getDirection() for each frame.
 */
public class Accelerometer {
    private static volatile int sDirection = 1;

    private final SensorManager mSensorManager;
    private boolean mRunning;

    private final SensorEventListener mListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0], y = event.values[1];
            if (Math.abs(x) > Math.abs(y)) {
                sDirection = x > 0 ? 0 : 2;
            } else {
                sDirection = y > 0 ? 1 : 3;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public Accelerometer(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        if (mRunning || mSensorManager == null) return;
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mRunning = mSensorManager.registerListener(mListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (!mRunning) return;
        mSensorManager.unregisterListener(mListener);
        mRunning = false;
    }

    public static int getDirection() {
        return sDirection;
    }
}
