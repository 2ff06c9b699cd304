// Stand-in for Google Play services' sign-in (a sign-in service that can't be had): why a client
// could not connect. It never has a resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

public class ConnectionResult implements Parcelable
{
	public static final int SERVICE_MISSING = 1;

	private final int errorCode;

	public ConnectionResult( int errorCode ) { this.errorCode = errorCode; }

	public int getErrorCode() { return errorCode; }

	/**
	 * Play services give true when a pending intent can resolve the error.
	 */
	public boolean hasResolution() { return false; }

	public void startResolutionForResult( Activity activity, int requestCode ) throws IntentSender.SendIntentException
	{
		throw new IntentSender.SendIntentException( "No resolution for error " + errorCode );
	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel( Parcel out, int flags ) { out.writeInt( errorCode ); }

	public static final Creator<ConnectionResult> CREATOR = new Creator<ConnectionResult>()
	{
		@Override
		public ConnectionResult createFromParcel( Parcel in ) { return new ConnectionResult( in.readInt() ); }

		@Override
		public ConnectionResult[] newArray( int size ) { return new ConnectionResult[size]; }
	};
}
