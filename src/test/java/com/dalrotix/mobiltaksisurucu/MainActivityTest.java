/*
 * Drives MainActivity through Robolectric with DriverService running. A first open with phone and
 * driver_id must register, show the registered text, save the regId in the session and start
 * LocationService with it. A later launch through RegisterActivity must reach MainActivity again
 * and reuse that id without registering anew. With the service stopped, the error text must show,
 * the session must stay logged out and no service may start.
 */
package com.dalrotix.mobiltaksisurucu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WithDriverService {
	Application app = RuntimeEnvironment.getApplication();
	SessionManager session = new SessionManager(app);

	MainActivity open(Intent intent) throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		String registering = app.getString(R.string.server_registering);
		// RegisterDriver finishes on a background thread, so open waits until the status leaves
		// the registering text, or until the five-second limit in waitUntil runs out.
		waitUntil(() -> !registering.equals(activity.status.getText().toString()));
		return activity;
	}

	@Test
	public void registersOnceThenTracksWithTheStoredId() throws InterruptedException {
		MainActivity activity = open(new Intent(app, MainActivity.class).putExtra("phone", "5441112233").putExtra("driver_id", "3"));
		assertEquals(app.getString(R.string.server_registered), activity.status.getText().toString());
		String regId = service.regIds.get("5441112233");
		assertNotNull(regId);
		assertEquals(regId, session.getUserDetails().get(SessionManager.KEY_NAME));
		Intent tracking = shadowOf(app).getNextStartedService();
		assertEquals(LocationService.class.getName(), tracking.getComponent().getClassName());
		assertEquals(regId, tracking.getStringExtra("regId"));

		Intent next = shadowOf(RegisterActivityTest.launch()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		open(next);
		assertEquals(regId, shadowOf(app).getNextStartedService().getStringExtra("regId"));
		// The phone's regId on the service is unchanged. Registering again would have stored a
		// fresh GCM id, so the second open did not post to register.
		assertEquals(regId, service.regIds.get("5441112233"));
	}

	@Test
	public void registrationFailsWithTheDriverServiceDown() throws InterruptedException {
		service.stop();
		MainActivity activity = open(new Intent(app, MainActivity.class).putExtra("phone", "5441112233").putExtra("driver_id", "3"));
		assertEquals(app.getString(R.string.server_register_error), activity.status.getText().toString());
		assertFalse(session.isLoggedIn());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
