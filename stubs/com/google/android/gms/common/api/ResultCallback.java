// Stand-in for Google Play services' sign-in (a sign-in service that can't be had).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result>
{
	void onResult( R result );
}
