/*
 * Runs the app interactively as a JUnit test under Robolectric. It starts DriverService, enables
 * GPS and starts the launcher activity, then applies each line read from standard input to the
 * current activity. After each line the loop waits a second and builds every activity the app
 * asked for, keeping the last as current. It then starts every requested service, prints the
 * current screen's text views and prints and dismisses any open alert. End of input ends the test.
 */
package com.dalrotix.mobiltaksisurucu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import driverservice.DriverService;

/**
 * Starts the app here, with Robolectric as its host: the driver-service stand-in up, the manifest's
 * MAIN/LAUNCHER activity created as Android creates it, then each activity and service the app starts.
 * Each screen is printed; type "VIEW_ID text" to fill a field, "VIEW_ID" to press a button,
 * "fix LATITUDE LONGITUDE" for a GPS fix.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		// Exits with 0 when the run succeeds and 1 otherwise, so a calling script can check the
		// result.
		System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		DriverService.start(Path.of("stubs/drivers.csv"));
		Application app = RuntimeEnvironment.getApplication();
		LocationManager locations = app.getSystemService(LocationManager.class);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		Activity activity = null;
		// The first pass uses an empty line, so the launcher activity is built and printed before
		// any input is read.
		for (String line = ""; line != null; line = in.readLine()) {
			String[] words = line.trim().split(" ", 2);
			if (words[0].equals("fix")) {
				Location fix = new Location(LocationManager.GPS_PROVIDER);
				// For "fix 41.0 29.0", words[1] is "41.0 29.0", which splits again into latitude
				// 41.0 and longitude 29.0.
				fix.setLatitude(Double.parseDouble(words[1].split(" ")[0]));
				fix.setLongitude(Double.parseDouble(words[1].split(" ")[1]));
				fix.setElapsedRealtimeNanos(System.nanoTime());
				shadowOf(locations).simulateLocation(fix);
			} else if (!words[0].isEmpty()) {
				// The first word is looked up by name as an id resource of the app's package. Any
				// rest of the line becomes the field's text; with no rest, the view is clicked.
				View view = activity.findViewById(app.getResources().getIdentifier(words[0], "id", app.getPackageName()));
				if (words.length > 1) {
					((TextView) view).setText(words[1]);
				} else {
					view.performClick();
				}
			}
			settle();
			for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
				activity = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
				settle();
			}
			// Services start after activities, so a service that an activity asked for while being
			// built, such as LocationService from MainActivity, runs in the same pass.
			for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
				Robolectric.buildService((Class<Service>) Class.forName(next.getComponent().getClassName()), next).create().startCommand(0, 1);
			}
			System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
			print(activity.findViewById(android.R.id.content));
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			if (alert != null && alert.isShowing()) {
				System.out.println("[" + shadowOf(alert).getTitle() + "] " + shadowOf(alert).getMessage());
				alert.dismiss();
			}
		}
	}

	/** Gives the app's background work a second. */
	static void settle() throws InterruptedException {
		// Runs main-looper tasks while it waits, unlike a plain sleep, so results posted from
		// background work, such as onPostExecute, land within the second.
		long end = System.currentTimeMillis() + 1000;
		WithDriverService.waitUntil(() -> System.currentTimeMillis() > end);
	}

	static void print(View view) {
		if (view instanceof TextView) {
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
