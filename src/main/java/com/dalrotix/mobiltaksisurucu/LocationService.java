/*
 * Runs a background location listener and rebroadcasts each fix. Each start reads "regId" from the
 * intent and keeps it in a static field. At most one thread with its own Looper is created; it
 * asks the best coarse-accuracy provider for updates every 5 seconds with no minimum distance.
 * Every fix becomes a broadcast to LocationReceiver carrying regId, latitude and longitude.
 * onHandleIntent is empty, so all work starts from onStart.
 */
package com.dalrotix.mobiltaksisurucu;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationService extends IntentService
{
	/**
	 * Static so it outlives a single start; the isAlive check in addLocationListener uses it to
	 * keep a single listener thread.
	 */
	static Thread triggerService;
	MyLocationListener MyLocationListener;
	LocationManager lm;
	/**
	 * Static because updateLocation is static. Each start overwrites it, so later broadcasts carry
	 * the most recent id.
	 */
	static String regId;
	public LocationService() 
	{
		super("Location Service");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
	}
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);
		regId = intent.getStringExtra("regId");
		addLocationListener();
		
	}

	private void addLocationListener() 
	{
		if (triggerService != null && triggerService.isAlive()) return; // one listener serves every start
		triggerService = new Thread( new Runnable() 
		{
			public void run() {
				try {
					// requestLocationUpdates without a Looper argument delivers callbacks on the
					// calling thread's Looper. Looper.loop then blocks, which keeps this thread
					// alive for the isAlive check.
					Looper.prepare();
					// get the location manager
					lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

					Criteria criteria = new Criteria();
					
					criteria.setAccuracy(Criteria.ACCURACY_COARSE);
					// Passing true limits the choice to enabled providers, so this returns null
					// when location is off.
					String provider = lm.getBestProvider(criteria, true);
					if (provider == null) provider = lm.getBestProvider(criteria, false); // reports once location is turned on

					MyLocationListener = new MyLocationListener();
					lm.requestLocationUpdates(provider, // use the best provider
							5000,   // 5-second interval
							0,      // 0 meters
							MyLocationListener);

					Looper.loop();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, "LocationThread");
		triggerService.start();
	}

	class MyLocationListener implements	LocationListener 
	{
		public void onLocationChanged(Location location) 
		{
			updateLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) 
		{

		}

		@Override
		public void onProviderEnabled(String provider) 
		{

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) 
		{

		}

	}

	/**
	 * Static and run on the listener thread. It takes the application context from
	 * MobilTaksiSurucu rather than from the service instance.
	 */
	public static void updateLocation(Location location) 
	{
		Context app = MobilTaksiSurucu.getAppContext();
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		Intent filterRes = new Intent(); 
		filterRes.setClass(app, LocationReceiver.class); 
		filterRes.setAction("com.dalrotix.mobiltaksisurucu.intent.action.LOCATION"); 
		filterRes.putExtra("regId", regId);
		filterRes.putExtra("latitude", latitude);
		filterRes.putExtra("longitude", longitude);
		// Right here call  sendBroadcast:
		app.sendBroadcast(filterRes); 
	}

}
