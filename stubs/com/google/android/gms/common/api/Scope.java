// Stand-in for Google Play services' sign-in (a sign-in service that can't be had): an OAuth scope.
package com.google.android.gms.common.api;

public final class Scope
{
	private final String scopeUri;

	public Scope( String scopeUri ) { this.scopeUri = scopeUri; }
}
