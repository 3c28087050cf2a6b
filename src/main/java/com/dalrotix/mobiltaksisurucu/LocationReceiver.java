/*
 * Turns a received broadcast into a form post. It reads the regId, latitude and longitude extras
 * on the calling thread, then sends them URL-encoded to the location endpoint from a separate
 * thread named LocationPost. Any failure is logged and is not rethrown.
 */
package com.dalrotix.mobiltaksisurucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LocationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Final so the anonymous Runnable can capture it; the list is filled before the thread
		// starts and is not changed afterwards.
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("regId", intent.getStringExtra("regId")));
		// A missing coordinate extra is sent as "0.0", because getDoubleExtra falls back to the
		// default given.
		nameValuePairs.add(new BasicNameValuePair("latitude", String.valueOf(intent.getDoubleExtra("latitude", 0))));
		nameValuePairs.add(new BasicNameValuePair("longitude", String.valueOf(intent.getDoubleExtra("longitude", 0))));

		// http post off the main thread
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost("https://driver-service.example/msg/updateLocation.php");
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					httpclient.execute(httppost);
				} catch (Exception e) {
					Log.e("log_tag", "Konum gonderme hatasi: " + e.toString());
				}
			}
		}, "LocationPost").start();
	}
}
