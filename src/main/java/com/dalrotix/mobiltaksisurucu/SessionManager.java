/*
 * Keeps the registration state in the private preferences file "MobilTaksi". createRegisterSession
 * stores a login flag and the registration id under "gcm_regid" and commits at once. isLoggedIn
 * reads that flag, defaulting to false. getUserDetails returns the stored id.
 */
package com.dalrotix.mobiltaksisurucu;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager 
{
	SharedPreferences pref; // Shared Preferences
	SharedPreferences.Editor editor; // Editor for Shared preferences
	Context _context; // Context
	// Shared pref mode
	int PRIVATE_MODE = Context.MODE_PRIVATE;
	
	private static final String PREF_NAME = "MobilTaksi"; // Sharedpref file name
	
	// All Shared Preferences Keys
	
	private static final String IS_LOGIN = "IsLoggedIn";
	public static final String KEY_NAME = "gcm_regid"; // String to store the gcm regId from google server

	public SessionManager(Context context)
	{
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		// One editor is created per instance and reused for every write.
		editor = pref.edit();
	}
    public void createRegisterSession(String name)
    {
    	editor.putBoolean(IS_LOGIN, true);
    	editor.putString(KEY_NAME, name);
    	// commit writes synchronously; its boolean success result is ignored.
    	editor.commit();
    }
	
    public HashMap<String, String> getUserDetails()
    {
    	HashMap<String, String> user = new HashMap<String, String>();
    	// Holds null when no id has been stored yet.
    	user.put(KEY_NAME, pref.getString(KEY_NAME, null));
    	return user;
    }
	
    public boolean isLoggedIn()
    {
    	return pref.getBoolean(IS_LOGIN, false);
    }

}
