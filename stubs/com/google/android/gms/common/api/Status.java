// Stand-in for Google Play services' sign-in (a sign-in service that can't be had): a status code
// (0 is success) and its message.
package com.google.android.gms.common.api;

public final class Status implements Result
{
	private final int statusCode;
	private final String statusMessage;

	public Status( int statusCode, String statusMessage )
	{
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public int getStatusCode() { return statusCode; }

	public String getStatusMessage() { return statusMessage; }

	@Override
	public Status getStatus() { return this; }
}
