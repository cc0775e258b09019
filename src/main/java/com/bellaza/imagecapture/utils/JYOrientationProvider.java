/*
 * Singleton that watches the accelerometer and runs a weakly held callback whenever the device has
 * moved enough since the last triggering reading. init must precede getInstance. start registers
 * the listener. stop unregisters it and drops the callback, so setCallBackRunnable must be called
 * again after stop. The caller must keep its Runnable strongly referenced, since only a
 * WeakReference is stored.
 */
package com.bellaza.imagecapture.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.lang.ref.WeakReference;

public class JYOrientationProvider
{
	private final static String TAG = JYOrientationProvider.class.getSimpleName();
	/**
	 * Compared with the squared change divided by 300. A reading triggers once the squared change
	 * across the three axes reaches 15, about 3.9 m/s² on a single axis.
	 */
	private static final float THREHOLD = 0.05f;
	
	WeakReference<Runnable> mCallBack = null;
	private static JYOrientationProvider gInstance = null; 
	
	private SensorManager mSm = null;
	private SensorEventListener mListener = null;
	private short mOrientation = 1;	
	/**
	 * Starts at zero, so the first reading normally triggers at once: gravity alone gives about 96
	 * squared units, and 96 / 300 ≈ 0.32.
	 */
	private float[] mLastPos = {0, 0, 0};
	
	
	public synchronized static void init(Context c)
	{
		if(gInstance == null)
		{
			gInstance = new JYOrientationProvider(c);
		}
	}
	
	public static JYOrientationProvider getInstance()
	{
		return gInstance;
	}
	
	private JYOrientationProvider(Context context)
	{
		// The application context is used for the lookup, so the singleton does not keep the
		// passed context.
		mSm = (SensorManager)context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		mListener = new SensorEventListener()
		{
			@Override
			public void onSensorChanged(SensorEvent event) 
			{			
				if(Sensor.TYPE_ACCELEROMETER == event.sensor.getType())
				{
					float[] pos = event.values;
					if(THREHOLD <= getDistance(mLastPos, pos))
					{
						WeakReference<Runnable> ref = mCallBack;
						Runnable cb = (ref != null) ? ref.get() : null;
						if(cb != null)
						{
							cb.run();
						}
						
						// The values are copied rather than referenced, because the event array
						// can be reused. The baseline moves only on triggering readings, so slow
						// drift accumulates until it crosses the threshold.
						for(int i = 0; i < 3; i++) mLastPos[i] = pos[i];
					}
				}
			}
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {}
		};
	}
	
	public void setCallBackRunnable(Runnable r)
	{
		mCallBack = new WeakReference<Runnable>(r);
	}
	
	public void stop() {
		if(mSm != null)
		{
			mCallBack = null;
			mSm.unregisterListener(mListener);
		}
	}

	public void start() {
		if(mSm != null)
		{
			mSm.registerListener(
				mListener,
                mSm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	public short getOrientation(){ return mOrientation; }
	
	private float getDistance(float[] lastpos, float[] pos)
	{
		float sum = 0;
		for(int i = 0; i < 3; i++)
		{
			sum = sum + (lastpos[i] - pos[i])*(lastpos[i] - pos[i]);
		}
		return sum / 300f;	
	}

}
