// Stand-in for Google Play services' sign-in (a sign-in service that can't be had): a result that
// is already done.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R extends Result> extends PendingResult<R>
{
	public OptionalPendingResult( R result ) { super( result ); }

	/**
	 * Always true here, unlike Play services, where a result may not be ready yet.
	 */
	public boolean isDone() { return true; }

	public R get() { return result; }
}
