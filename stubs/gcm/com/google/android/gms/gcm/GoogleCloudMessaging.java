/*
 * Stand-in for Google Cloud Messaging's client, which no registry here serves and whose
 * servers can't be reached: only the registration call MainActivity makes, handing back a
 * fresh registration id each time. No messages are ever delivered.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static GoogleCloudMessaging getInstance(Context context) 
	{
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException 
	{
		// Ignores the sender ids, contacts no server and never throws, unlike GCM's register,
		// which blocks on a network call and may throw IOException.
		return "gcm-" + UUID.randomUUID();
	}
}
