// Stand-in for Google Play services' sign-in (a sign-in service that can't be had). Google's account
// chooser is not shown: whoever plays the user answers the sign-in intent with an activity result
// whose data names the chosen account in the extras EXTRA_ID, EXTRA_EMAIL and EXTRA_DISPLAY_NAME.
// That account is then the one signed in on this device (kept in the app's shared preferences)
// until signOut or revokeAccess. Its ID token and server auth code are made for the asking client.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleSignInApi
{
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_EMAIL = "email";
	public static final String EXTRA_DISPLAY_NAME = "displayName";

	public static final int SIGN_IN_REQUIRED = 4;
	public static final int SIGN_IN_CANCELLED = 12501;

	/** Each server auth code issued, with the client ID it was issued to. */
	private static final Map<String, String> issuedCodes = new ConcurrentHashMap<String, String>();

	private GoogleApiClient askingClient;

	public Intent getSignInIntent( GoogleApiClient client )
	{
		askingClient = client;
		return new Intent( "com.google.android.gms.auth.GOOGLE_SIGN_IN" ).setPackage( "com.google.android.gms" );
	}

	public GoogleSignInResult getSignInResultFromIntent( Intent data )
	{
		if ( data == null || data.getStringExtra( EXTRA_ID ) == null )
			return new GoogleSignInResult( null, new Status( SIGN_IN_CANCELLED, "SIGN_IN_CANCELLED" ) );
		device( askingClient ).edit()
				.putString( EXTRA_ID, data.getStringExtra( EXTRA_ID ) )
				.putString( EXTRA_EMAIL, data.getStringExtra( EXTRA_EMAIL ) )
				.putString( EXTRA_DISPLAY_NAME, data.getStringExtra( EXTRA_DISPLAY_NAME ) )
				.commit();
		return signedIn( askingClient );
	}

	public OptionalPendingResult<GoogleSignInResult> silentSignIn( GoogleApiClient client )
	{
		// Always complete at once here; Play services may leave it pending.
		return new OptionalPendingResult<GoogleSignInResult>( signedIn( client ) );
	}

	public PendingResult<Status> signOut( GoogleApiClient client )
	{
		device( client ).edit().clear().commit();
		return new PendingResult<Status>( new Status( 0, "SUCCESS" ) );
	}

	public PendingResult<Status> revokeAccess( GoogleApiClient client )
	{
		// Only signs out here; Play services also revoke the app's granted access.
		return signOut( client );
	}

	/** The client ID that a server auth code was issued to, or null: the token endpoint asks. */
	public static String clientOfCode( String code )
	{
		return code == null ? null : issuedCodes.get( code );
	}

	private static SharedPreferences device( GoogleApiClient client )
	{
		return client.getContext().getSharedPreferences( "com.google.android.gms.signin", Context.MODE_PRIVATE );
	}

	private static GoogleSignInResult signedIn( GoogleApiClient client )
	{
		SharedPreferences device = device( client );
		String id = device.getString( EXTRA_ID, null );
		if ( id == null )
			return new GoogleSignInResult( null, new Status( SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED" ) );

		GoogleSignInOptions options = client.getOptions( Auth.GOOGLE_SIGN_IN_API );
		String idToken = options.idTokenClientId == null ? null : token( options.idTokenClientId, id );
		String serverAuthCode = null;
		if ( options.serverAuthCodeClientId != null )
		{
			serverAuthCode = "4/" + token( options.serverAuthCodeClientId, id );
			issuedCodes.put( serverAuthCode, options.serverAuthCodeClientId );
		}
		return new GoogleSignInResult( new GoogleSignInAccount( id,
				options.email ? device.getString( EXTRA_EMAIL, null ) : null,
				device.getString( EXTRA_DISPLAY_NAME, null ), idToken, serverAuthCode ), new Status( 0, "SUCCESS" ) );
	}

	/** Unique for each call, and made from the client ID and the account. */
	private static String token( String clientId, String accountId )
	{
		String claims = clientId + "|" + accountId + "|" + UUID.randomUUID();
		return Base64.getUrlEncoder().withoutPadding().encodeToString( claims.getBytes() );
	}
}
