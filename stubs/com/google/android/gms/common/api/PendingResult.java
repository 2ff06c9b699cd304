// Stand-in for Google Play services' sign-in (a sign-in service that can't be had): every call
// here is done at once, so a callback gets the result when it is set.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result>
{
	protected final R result;

	public PendingResult( R result ) { this.result = result; }

	/**
	 * The callback runs at once on the calling thread, unlike Play services, which delivers it on
	 * the main thread.
	 */
	public void setResultCallback( ResultCallback<? super R> callback ) { callback.onResult( result ); }
}
