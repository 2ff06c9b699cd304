// Stand-in for Google Play services' sign-in (a sign-in service that can't be had): what a client
// asks for at sign in.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions
{
	/**
	 * Empty here; the Play services default requests the ID and profile.
	 */
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

	boolean email;
	String idTokenClientId;
	String serverAuthCodeClientId;
	final List<Scope> scopes = new ArrayList<Scope>();

	public static final class Builder
	{
		private final GoogleSignInOptions options = new GoogleSignInOptions();

		public Builder( GoogleSignInOptions from )
		{
			options.email = from.email;
			options.idTokenClientId = from.idTokenClientId;
			options.serverAuthCodeClientId = from.serverAuthCodeClientId;
			options.scopes.addAll( from.scopes );
		}

		public Builder requestEmail()
		{
			options.email = true;
			return this;
		}

		public Builder requestIdToken( String serverClientId )
		{
			options.idTokenClientId = serverClientId;
			return this;
		}

		public Builder requestServerAuthCode( String serverClientId )
		{
			options.serverAuthCodeClientId = serverClientId;
			return this;
		}

		public Builder requestScopes( Scope scope, Scope... scopes )
		{
			options.scopes.add( scope );
			for ( Scope s : scopes ) options.scopes.add( s );
			return this;
		}

		/**
		 * Gives the builder's own instance; Play services makes a new one.
		 */
		public GoogleSignInOptions build() { return options; }
	}
}
