/*
 * Gives each test a fresh DriverService over the drivers file, started before and stopped after
 * every test. It also offers helpers that wait on background work and read the latest alert title.
 */
package com.dalrotix.mobiltaksisurucu;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import driverservice.DriverService;

/** Brings the driver-service stand-in up for each test, and waits for the app's background work. */
public abstract class WithDriverService {
	DriverService service;

	@Before
	public void startDriverService() throws IOException, GeneralSecurityException {
		service = DriverService.start(Path.of("stubs/drivers.csv"));
	}

	@After
	public void stopDriverService() {
		service.stop();
	}

	/** Runs the main looper until done holds, for five seconds at most. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Each round sleeps 10 ms and then runs queued main-looper tasks, so 500 rounds take at
		// least five seconds. When time runs out it returns without failing and leaves the
		// caller's assertions to report it.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String alertTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getTitle().toString();
	}
}
