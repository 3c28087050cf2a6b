/*
 * Registration screen for a driver's phone number. With no connectivity it only shows an alert. If
 * the saved session already says registered, it goes straight to MainActivity. Otherwise a
 * 10-character number starts CheckPhone, which posts it off the UI thread and keeps the response
 * body in result. onPostExecute reads "verified" and routes: 0 goes to VerifyActivity, 1 goes to
 * MainActivity, and 100 clears the field and alerts. The activity fields is and sb are filled by
 * the task.
 */
package com.dalrotix.mobiltaksisurucu;

import android.app.Activity;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	AlertDialogManager alert = new AlertDialogManager();
	ConnectionDetector cd;
	SessionManager session;
	GPSTracker gps;
	EditText txtPhone;
	Button btnRegister;
	double longitude;
	double latitude;
	JSONObject json, c;
	String result = null;
	InputStream is = null;
	StringBuilder sb = null;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		session = new SessionManager(getApplicationContext());

		cd = new ConnectionDetector(getApplicationContext());
		// Check if Internet present
		if (!cd.isConnectingToInternet()) 
		{
			// Internet Connection is not present
			alert.showAlertDialog(RegisterActivity.this, "Bağlantı hatası",
					"Internet bağlantınızı kontrol ediniz.", false);
		} else if ("https://driver-service.example/msg/register.php" == null
				|| "YOUR_GCM_SENDER_ID" == null
				|| "https://driver-service.example/msg/register.php".length() == 0
				|| "YOUR_GCM_SENDER_ID".length() == 0) {
			alert.showAlertDialog(RegisterActivity.this,
					"Configuration Error!",
					"Please set your Server URL and GCM Sender ID", false);

		}else{
		// Reads the IsLoggedIn flag that SessionManager.createRegisterSession sets; it defaults to
		// false on first run.
		if (session.isLoggedIn()) 
		{	
			// user already registered redirect to main activity
			Intent i = new Intent(getApplicationContext(),
					MainActivity.class);
			startActivity(i);
			finish();
		}else
		{

			txtPhone = (EditText) findViewById(R.id.txtPhone);
			btnRegister = (Button) findViewById(R.id.btnRegister);
			//Check Phone and Registration
			btnRegister.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Read phone number from the text field
					String phone = txtPhone.getText().toString();
					// Check for the validation 
					if (phone.trim().length() == 10) {
						new CheckPhone().execute();
						
					} else {
						// Phone number is not 10 digits long
						alert.showAlertDialog(RegisterActivity.this, "Bir hata oluştu!", "Lütfen telefon numaranızı başında 0 olmadan giriniz giriniz.", false);
						
					}
					
				}
			});
			
				
				 
				
				}}}
	/**
	 * The String parameters are never read; the phone number comes from txtPhone. result starts as
	 * "" so a failed request can be detected after the task.
	 */
	public class CheckPhone extends AsyncTask<String, String, Void> {
		InputStream inputStream = null;
		String result = "";
		@Override
		protected Void doInBackground(String... arg0) 
		{
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("phone", txtPhone.getText().toString()));
			
			//http post
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("https://driver-service.example/msg/checkPhone.php");
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			} catch (Exception e) {
				Log.e("log_tag", "Baglanti hatasi: " + e.toString());
				// Returning early leaves result empty, which onPostExecute turns into the
				// connection alert.
				return null;
			}

			//convert response to string
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
				sb = new StringBuilder();
				sb.append(reader.readLine() + "\n");

				String line = "0";
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				// After any successful read result is not empty, because every line gets a
				// trailing "\n".
				result = sb.toString();
			} catch (Exception e) {
				Log.e("log_tag", "cevirmede hata:  " + e.toString());
			} finally {
				// Closes the stream whether or not reading succeeded; close errors are ignored.
				try { is.close(); } catch (Exception e) { }
			}
			return null;
		}

		protected void onPostExecute(Void v) 
		{
			// Empty only when the request or its reading threw before result was assigned.
			if (result.length() == 0) {
				alert.showAlertDialog(RegisterActivity.this, "Bağlantı hatası",
						"Internet bağlantınızı kontrol ediniz.", false);
				return;
			}
			//parse JSON data
			try{
				JSONObject json_data = new JSONObject(result);
				String verified = json_data.getString("verified");
				// getString throws JSONException when a key is missing, so "code" must be present
				// for every verified value, not just 0.
				String code = json_data.getString("code");
				// Any verified value other than 0, 1 or 100 leaves the screen unchanged with no
				// message.
				if(Integer.parseInt(verified) == 0)
				{
					String driver_id = json_data.getString("driver_id");
					Intent i = new Intent(getApplicationContext(),
							VerifyActivity.class);
					i.putExtra("code", code);
					i.putExtra("driver_id", driver_id);
					i.putExtra("phone", txtPhone.getText().toString());
					startActivity(i);
					// finish removes this screen, so Back from the next screen does not return to
					// registration.
					finish();
				}else if(Integer.parseInt(verified) == 1){
					Intent i = new Intent(getApplicationContext(),
							MainActivity.class);
					i.putExtra("phone", txtPhone.getText().toString());
					startActivity(i);
					finish();
				}else if(Integer.parseInt(verified) == 100){
					txtPhone.setText("");
					alert.showAlertDialog(RegisterActivity.this, "HATA!", "Girmiş olduğunuz telefon numarası sistemde kayıtlı değil!", false);
				}
			}catch(JSONException e){
				// A body that is not valid JSON, or lacks a required key, only produces a toast
				// with the exception text.
				Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
}
