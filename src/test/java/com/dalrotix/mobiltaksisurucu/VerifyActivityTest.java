/*
 * Checks VerifyActivity alone, with no server. The expected code is given in its intent. A wrong
 * five-digit code must alert and clear the field, and a three-digit code must alert under a
 * different title. The right code must start MainActivity with the same phone and driver_id and
 * finish the activity.
 */
package com.dalrotix.mobiltaksisurucu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest {

	@Test
	public void rightCodeOpensMainActivityWrongOrShortCodeAlerts() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyActivity.class)
				.putExtra("code", "12345").putExtra("driver_id", "7").putExtra("phone", "5321234567");
		VerifyActivity activity = Robolectric.buildActivity(VerifyActivity.class, intent).setup().get();

		activity.txtCode.setText("54321");
		activity.btnVerify.performClick();
		assertEquals("HATA!", WithDriverService.alertTitle());
		assertEquals("", activity.txtCode.getText().toString());

		// Three digits reach the length check, which the different title shows is separate from
		// the mismatch check above.
		activity.txtCode.setText("123");
		activity.btnVerify.performClick();
		assertEquals("Bir hata oluştu!", WithDriverService.alertTitle());

		activity.txtCode.setText("12345");
		activity.btnVerify.performClick();
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("5321234567", main.getStringExtra("phone"));
		assertEquals("7", main.getStringExtra("driver_id"));
		assertTrue(activity.isFinishing());
	}
}
