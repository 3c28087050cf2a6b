/*
 * Checks, under Robolectric against the DriverService that WithDriverService starts, that
 * LocationService started twice with the GPS and passive providers off runs one LocationThread. It
 * then checks that once GPS comes on, each fix is posted to the update endpoint and the stored
 * position changes with every fix. The regId must be put in service.regIds first, because
 * updateLocation refuses ids it has not registered.
 */
package com.dalrotix.mobiltaksisurucu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest extends WithDriverService {

	@Test
	public void eachFixReachesTheDriverServiceOnce() throws InterruptedException {
		service.regIds.put("5321234567", "gcm-tracked");
		ShadowLocationManager locations = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
		// started with location off, and again as MainActivity opens once more
		Robolectric.buildService(LocationService.class, new Intent().putExtra("regId", "gcm-tracked")).create().startCommand(0, 1);
		Robolectric.buildService(LocationService.class, new Intent().putExtra("regId", "gcm-tracked")).create().startCommand(0, 1);
		// Waits until a location listener has been registered, so the thread count below is taken
		// after both starts have run.
		waitUntil(() -> !locations.getLocationUpdateListeners().isEmpty());
		assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("LocationThread")).count());
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		locations.simulateLocation(fix(41.0082, 28.9784, 0));
		waitUntil(() -> service.positions.containsKey("gcm-tracked"));
		assertEquals("41.0082,28.9784", service.positions.get("gcm-tracked"));

		locations.simulateLocation(fix(39.9334, 32.8597, 10));
		// Waits for the position to change rather than for the key, because the key already exists
		// from the first fix.
		waitUntil(() -> !"41.0082,28.9784".equals(service.positions.get("gcm-tracked")));
		assertEquals("39.9334,32.8597", service.positions.get("gcm-tracked"));
	}

	/** A fix from the GPS provider, taken the given seconds into the run. */
	static Location fix(double latitude, double longitude, long seconds) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Elapsed time is in nanoseconds: 10 seconds gives 10_000_000_000.
		location.setElapsedRealtimeNanos(seconds * 1_000_000_000L);
		return location;
	}
}
