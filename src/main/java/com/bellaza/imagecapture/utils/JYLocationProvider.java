/*
 * Lazily created singleton that keeps the latest device location from LocationManager. start seeds
 * mLocation with the last known fix from the network provider, or from GPS if network is disabled.
 * It then registers for updates that overwrite that value. stop unregisters and clears everything,
 * so getLocation returns null until start runs again. getLocation can also be null when no
 * provider is enabled or permission is missing.
 */
package com.bellaza.imagecapture.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.growingio.android.sdk.agent.VdsAgent;

public class JYLocationProvider
{
	private static final String TAG = JYLocationProvider.class.getSimpleName();
	private static JYLocationProvider gInstance = null; 
	
	private Location mLocation = null;
	
	private LocationManager mLm = null;
	private LocationListener mListener = null;
	
	
	public synchronized static JYLocationProvider getInstance()
	{
		if(gInstance == null)
		{
			gInstance = new JYLocationProvider();
		}
		
		return gInstance;
	}
	
	public Location getLocation()
	{
		return mLocation;
	}
	
	private String getSupportedProvider(LocationManager lm)
	{
		// Network is preferred over GPS. The result is null when neither is enabled, and start
		// then gives up.
		return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ?LocationManager.GPS_PROVIDER : null);
	}
	
	private JYLocationProvider()
	{
		
	}
	
	public void start(Context c)
	{
		LocationManager lm = null;
		try {
			mListener = new LocationListener()
			{
				@Override
				public void onLocationChanged(Location location) {
				VdsAgent.onLocationChanged(this,location);
				mLocation = location;}
				@Override
				public void onProviderDisabled(String provider) {}
				@Override
				public void onProviderEnabled(String provider) {}
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {}
			};
			
			lm = (LocationManager)c.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	        if(lm==null)
	        {
	        	Log.i(TAG, "lm = " + lm);
	        	return;	        	
	        } 
	        
	        String provider = getSupportedProvider(lm);
	        if(provider == null)
	        {
	        	Log.i(TAG, "Network not available = " + lm);       
	        	return;	        	
	        }
	        
	        // May be null when the provider has no cached fix; the next update replaces it.
	        mLocation = lm.getLastKnownLocation(provider);
			Log.i(TAG, "JXT Location = " + mLocation);
			if(mListener != null)
			{
				// Updates come no more often than every 100000 ms and only after a move of 100 m.
				lm.requestLocationUpdates(provider, 100000, 100, mListener);
			}
			
		} catch (SecurityException e) {
			// Missing location permission surfaces here as a SecurityException, which is only
			// logged.
			Log.e(TAG, "Exe is " + e);
		}
		// Reached only without an early return, including after a SecurityException, so stop can
		// remove the listener from this manager.
		mLm = lm;
	}
	
	public void stop()
	{
		if(mLm != null && mListener != null)
		{
			mLm.removeUpdates(mListener);
		}
		mLm = null;
		mLocation = null;
		mListener = null;
	}
	
	
}
