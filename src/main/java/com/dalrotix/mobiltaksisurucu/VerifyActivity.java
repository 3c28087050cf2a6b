/*
 * Checks a five-digit code typed by the user against the code sent in the launching intent and, on
 * a match, opens MainActivity with the same phone and driver_id extras. The extras are read once
 * in onCreate into fields that the click listener uses later.
 */
package com.dalrotix.mobiltaksisurucu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.InputStream;

import org.json.JSONObject;

public class VerifyActivity extends Activity{
	AlertDialogManager alert = new AlertDialogManager();
	ConnectionDetector cd;
	
	String result = null;
	InputStream is = null;
	StringBuilder sb=null;
	
	double latitude;
	double longitude;
	EditText txtCode;
	Button btnVerify;
	GPSTracker gps;
	SessionManager session; 
	String code,driver_id,phone;
	JSONObject c;
	JSONObject json;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify);
		
		txtCode=(EditText)findViewById(R.id.txtCode);
		btnVerify=(Button)findViewById(R.id.btnVerify);
		
		/**Getting values passed with the intent**/
		Intent i=getIntent();
		 // Expected code; it is compared only after the user's entry passes the length check.
		 code=i.getStringExtra("code");
		 driver_id=i.getStringExtra("driver_id");
		 phone=i.getStringExtra("phone");
		 
		btnVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String codeT=txtCode.getText().toString().trim();
				
				if(codeT.length()==5){
					// Both codes are compared as integers, so leading zeros are ignored: a typed
					// "00123" matches an extra of "123".
					int c=Integer.parseInt(code);
					int ct=Integer.parseInt(codeT);
					if(c ==ct){
						Intent i = new Intent(getApplicationContext(), MainActivity.class);
						i.putExtra("phone", phone);
						i.putExtra("driver_id", driver_id);
						startActivity(i);	
						// Closes this screen so that Back from MainActivity doesn't return to
						// verification.
						finish();
					}
					else{
						// Clears the wrong entry so the next try starts empty.
						txtCode.setText("");
						alert.showAlertDialog(VerifyActivity.this,"HATA!",
								"Girmiş olduğunuz kod hatalı! Tekrar deneyiniz.", false);
					}
				}
				else{
					alert.showAlertDialog(VerifyActivity.this,"Bir hata oluştu!",
							"Lütfen 5 haneli kodunuzu tekrar giriniz.", false);
				}		
			}
		});	

	}

	
}
