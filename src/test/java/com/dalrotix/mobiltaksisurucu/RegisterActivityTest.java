/*
 * Tests RegisterActivity, the launcher activity, against DriverService. It covers the form's
 * alerts for a short phone and for no connection, then what checkPhone answers for an unknown
 * phone, a known driver without a regId and a registered one, and finally a connection error once
 * the service stops. launch builds the activity from the package's launch intent, so the manifest
 * entry is checked as well. submit types a phone, presses the button and waits for an outcome.
 */
package com.dalrotix.mobiltaksisurucu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends WithDriverService {

	/** The manifest's MAIN/LAUNCHER activity, created as Android creates it. */
	static RegisterActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(RegisterActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(RegisterActivity.class, launch).setup().get();
	}

	static RegisterActivity submit(String phone) throws InterruptedException {
		// Clears the last dialog first, so an alert left by an earlier submit cannot end the wait
		// below at once.
		ShadowAlertDialog.reset();
		RegisterActivity activity = launch();
		activity.txtPhone.setText(phone);
		activity.btnRegister.performClick();
		// Finishing, an alert or a toast ends the wait. With none of them after five seconds the
		// method returns anyway, and the assertions report it.
		waitUntil(() -> activity.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null
				|| ShadowToast.getLatestToast() != null);
		return activity;
	}

	@Test
	public void formAlertsOnShortPhoneAndWithoutConnection() {
		RegisterActivity activity = launch();
		assertTrue(activity.txtPhone.isShown() && activity.btnRegister.isShown());
		activity.txtPhone.setText("532123456");
		activity.btnRegister.performClick();
		assertEquals("Bir hata oluştu!", alertTitle());

		// With no active network, the next launch is expected to alert at once and to leave
		// txtPhone unset, as the null check below shows.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		activity = launch();
		assertEquals("Bağlantı hatası", alertTitle());
		assertNull(activity.txtPhone);
	}

	@Test
	public void checkPhoneAnswersUnknownNewAndRegisteredDrivers() throws InterruptedException {
		assertEquals("", submit("5550000000").txtPhone.getText().toString());
		assertEquals("Girmiş olduğunuz telefon numarası sistemde kayıtlı değil!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Intent verify = shadowOf(submit("5321234567")).getNextStartedActivity();
		assertEquals(VerifyActivity.class.getName(), verify.getComponent().getClassName());
		assertEquals(service.codes.get("5321234567"), verify.getStringExtra("code"));
		// The driver id is expected from the drivers file that DriverService loads.
		assertEquals("1", verify.getStringExtra("driver_id"));
		assertEquals("5321234567", verify.getStringExtra("phone"));
		VerifyActivity verifyActivity = Robolectric.buildActivity(VerifyActivity.class, verify).setup().get();
		verifyActivity.txtCode.setText(verify.getStringExtra("code"));
		verifyActivity.btnVerify.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(verifyActivity).getNextStartedActivity().getComponent().getClassName());

		// With a regId stored, checkPhone answers verified 1, which must skip verification and
		// open MainActivity directly.
		service.regIds.put("5321234567", "gcm-registered");
		Intent main = shadowOf(submit("5321234567")).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("5321234567", main.getStringExtra("phone"));

		service.stop();
		submit("5337654321");
		assertEquals("Bağlantı hatası", alertTitle());
	}
}
