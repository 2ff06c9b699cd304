// Stand-in for Google Play services' sign-in (a sign-in service that can't be had): the error
// dialog is a plain one that says Play services are missing, with the error code.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GoogleApiAvailability
{
	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() { return INSTANCE; }

	public Dialog getErrorDialog( Activity activity, int errorCode, int requestCode )
	{
		// Always a dialog here; Play services give null for errors the user cannot resolve.
		return new AlertDialog.Builder( activity )
				.setTitle( "Google Play services" )
				.setMessage( "Google Play services are missing from this device (error " + errorCode + ")." )
				.setPositiveButton( android.R.string.ok, null )
				.create();
	}
}
