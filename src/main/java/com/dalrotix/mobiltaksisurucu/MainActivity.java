/*
 * Shows the registration status and, once the driver has a registration id, starts LocationService
 * with it. On a first launch it reads phone and driver_id from the launching intent, and
 * RegisterDriver then gets a GCM id and posts it with them to the register endpoint off the UI
 * thread. On the UI thread it then saves the id in the session and starts tracking. When the
 * session reports logged in, registration is skipped and the saved id is reused. regId is shared:
 * doInBackground writes it and onPostExecute reads it.
 */
package com.dalrotix.mobiltaksisurucu;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class MainActivity extends Activity {
	TextView status;
	SessionManager session;
	String regId, phone, driver_id;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		status = (TextView) findViewById(R.id.status);

		session = new SessionManager(getApplicationContext());
		if (session.isLoggedIn()) 
		{
			// already registered: track with the regId kept in the session
			regId = session.getUserDetails().get(SessionManager.KEY_NAME);
			startLocationService();
		} else 
		{
			Intent i = getIntent();
			phone = i.getStringExtra("phone");
			driver_id = i.getStringExtra("driver_id");
			status.setText(R.string.server_registering);
			new RegisterDriver().execute();
		}
	}

	private void startLocationService() 
	{
		Intent i = new Intent(getApplicationContext(), LocationService.class);
		i.putExtra("regId", regId);
		startService(i);
	}

	public class RegisterDriver extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... arg0) 
		{
			try {
				regId = GoogleCloudMessaging.getInstance(getApplicationContext()).register("YOUR_GCM_SENDER_ID");
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("regId", regId));
				nameValuePairs.add(new BasicNameValuePair("phone", phone));
				nameValuePairs.add(new BasicNameValuePair("driver_id", driver_id));

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("https://driver-service.example/msg/register.php");
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				JSONObject json_data = new JSONObject(EntityUtils.toString(response.getEntity(), "utf-8"));
				// Only a JSON reply whose success field is exactly 1 counts. A missing field, a
				// body that is not JSON, or a network error lands in the catch and gives false.
				return json_data.getInt("success") == 1;
			} catch (Exception e) {
				Log.e("log_tag", "Kayit hatasi: " + e.toString());
				return false;
			}
		}

		protected void onPostExecute(Boolean registered) 
		{
			if (registered) 
			{
				session.createRegisterSession(regId);
				status.setText(R.string.server_registered);
				startLocationService();
			} else 
			{
				status.setText(R.string.server_register_error);
			}
		}
	}
}
