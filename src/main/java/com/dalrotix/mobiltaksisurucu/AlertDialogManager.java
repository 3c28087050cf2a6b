/*
 * Builds and shows a one-button alert dialog from a title, a message and a status flag. The OK
 * button gets a null listener, so pressing it only closes the dialog.
 */
package com.dalrotix.mobiltaksisurucu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogManager {
	/**
	 * Shows an alert with an OK button
	 * @param status true shows the success icon, false the fail icon
	 **/
	public void showAlertDialog(Context context, String title, String message, Boolean status) 
	{
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// The Boolean is unboxed here, so a null status throws NullPointerException.
		alertDialog.setIcon(status ? R.drawable.success : R.drawable.fail);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
		alertDialog.show();
	}
}
