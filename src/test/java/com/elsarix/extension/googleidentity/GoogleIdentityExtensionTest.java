/*
 * Each test gets a fresh activity with Play services installed and a newly loaded extension whose
 * status events fill a queue. Helpers run setup, play the account chooser and take events one by
 * one, so a test checks them in the order the extension dispatches them. The tests cover setup and
 * its failures, calls made before setup, interactive and silent sign-in, sign-out, disconnect,
 * token exchange and the missing Play services dialog.
 */
package com.elsarix.extension.googleidentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.googleidentity.events.ExtensionEvent;
import com.elsarix.extension.googleidentity.events.GoogleIdentityEvent;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.googleapis.oauth2.TokenEndpoint;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The AIR side: loads the extension as AIR does, calls its functions by name and receives its
 * status events. Play services are installed unless a test removes them.
 */
@RunWith( RobolectricTestRunner.class )
public class GoogleIdentityExtensionTest
{
	private static final String GMS = "com.google.android.gms";

	/**
	 * Each status event as {code, level}, kept in dispatch order; expect removes them one at a
	 * time.
	 */
	private final LinkedBlockingQueue<String[]> events = new LinkedBlockingQueue<String[]>();
	private Activity app;
	private FREContext context;
	private Map<String, FREFunction> functions;

	@Before
	public void loadExtension()
	{
		app = Robolectric.buildActivity( Activity.class ).setup().get();
		shadowOf( app.getPackageManager() ).installPackage( playServices() );

		GoogleIdentityExtension extension = new GoogleIdentityExtension();
		extension.initialize();
		context = extension.createContext( "" );
		context.setActivity( app );
		// The stub context calls this listener directly, so events dispatched during a call are
		// queued before the call returns. Events from other threads arrive later, which is why
		// expect uses a timed poll.
		context.setStatusListener( ( code, level ) -> events.add( new String[] { code, level } ) );
		functions = context.getFunctions();
	}

	private static PackageInfo playServices()
	{
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = GMS;
		return playServices;
	}

	private FREObject call( String name, FREObject... args )
	{
		return functions.get( name ).call( context, args );
	}

	/**
	 * With withScopes false the scopes property is left unset, which setup answers with null and
	 * an error event.
	 */
	private FREObject options( String clientId, String clientSecret, boolean withScopes )
	{
		FREObject options = FREObject.newObject( "Object", null );
		options.setProperty( "clientID_Android", FREObject.newObject( clientId ) );
		options.setProperty( "clientSecret_Android", FREObject.newObject( clientSecret ) );
		options.setProperty( "requestIdToken", FREObject.newObject( true ) );
		options.setProperty( "requestServerAuthCode", FREObject.newObject( true ) );
		if ( withScopes )
		{
			FREArray scopes = FREArray.newArray( 1 );
			scopes.setObjectAt( 0, FREObject.newObject( "profile" ) );
			options.setProperty( "scopes", scopes );
		}
		return options;
	}

	private void setup( String clientId, String clientSecret ) throws Exception
	{
		// The next queued event must be SETUP_COMPLETE; any event left over from earlier fails the
		// check.
		assertTrue( call( "setup", options( clientId, clientSecret, true ) ).getAsBool() );
		expect( GoogleIdentityEvent.SETUP_COMPLETE );
	}

	/** Starts sign in, then answers the account chooser as a person would; null cancels it. */
	private void signIn( String accountId )
	{
		assertTrue( call( "signIn" ).getAsBool() );
		// signIn starts GoogleIdentityActivity from the app; building it with that intent runs its
		// start-up, which launches the chooser for a result.
		Intent started = shadowOf( app ).getNextStartedActivity();
		GoogleIdentityActivity activity = Robolectric.buildActivity( GoogleIdentityActivity.class, started ).setup().get();
		Intent chooser = shadowOf( activity ).getNextStartedActivityForResult().intent;
		Intent answer = accountId == null ? null : new Intent()
				.putExtra( GoogleSignInApi.EXTRA_ID, accountId )
				.putExtra( GoogleSignInApi.EXTRA_EMAIL, accountId + "@example.com" )
				.putExtra( GoogleSignInApi.EXTRA_DISPLAY_NAME, "Ann " + accountId );
		// A cancel carries no data, which the sign-in stub reports as SIGN_IN_CANCELLED; an OK
		// answer stores the account as signed in on the device.
		shadowOf( activity ).receiveResult( chooser, accountId == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer );
		assertTrue( activity.isFinishing() );
	}

	private JSONObject expect( String code ) throws Exception
	{
		String[] event = events.poll( 10, TimeUnit.SECONDS );
		assertNotNull( "no event " + code, event );
		assertEquals( event[1], code, event[0] );
		// ExtensionEvent.ERROR carries a plain message and is not parsed; every other event's
		// level must be a JSON object.
		return code.equals( ExtensionEvent.ERROR ) ? null : new JSONObject( event[1] );
	}

	@Test
	public void setupConnectsAndCompletes() throws Exception
	{
		setup( "client-1", "secret" );
	}

	@Test
	public void setupWithoutScopesReturnsNullAndReportsTheError() throws Exception
	{
		// A failing setup returns null rather than false and reports under ExtensionEvent.ERROR,
		// the code FREUtils.handleException dispatches.
		assertNull( call( "setup", options( "client-1", "secret", false ) ) );
		expect( ExtensionEvent.ERROR );
	}

	@Test
	public void functionsReturnFalseBeforeSetup()
	{
		for ( String name : new String[] { "signIn", "signInSilently", "signOut", "disconnect", "getToken" } )
			assertFalse( name, call( name ).getAsBool() );
	}

	@Test
	public void signInGivesTheChosenAccount() throws Exception
	{
		setup( "client-1", "secret" );
		signIn( "1001" );
		JSONObject account = expect( GoogleIdentityEvent.SIGN_IN );
		assertEquals( "1001", account.getString( "userID" ) );
		// The tokens are only checked to be non-empty, since the stub makes a new one on each sign
		// in.
		assertFalse( account.getJSONObject( "authentication" ).getString( "idToken" ).isEmpty() );
		assertFalse( account.getString( "serverAuthCode" ).isEmpty() );
		assertEquals( "Ann 1001", account.getJSONObject( "profile" ).getString( "name" ) );
		assertEquals( "1001@example.com", account.getJSONObject( "profile" ).getString( "email" ) );
	}

	@Test
	public void signInCancelledReportsTheError() throws Exception
	{
		setup( "client-1", "secret" );
		signIn( null );
		assertEquals( 12501, expect( GoogleIdentityEvent.ERROR ).getInt( "errorCode" ) );
	}

	@Test
	public void signInWithoutClientIdCarriesNoTokens() throws Exception
	{
		// An empty client ID leaves out both the ID token and the server auth code, so the account
		// JSON lacks both keys.
		setup( "", "secret" );
		signIn( "1001" );
		JSONObject account = expect( GoogleIdentityEvent.SIGN_IN );
		assertFalse( account.getJSONObject( "authentication" ).has( "idToken" ) );
		assertFalse( account.has( "serverAuthCode" ) );
	}

	@Test
	public void signInSilentlyNeedsAnEarlierSignIn() throws Exception
	{
		setup( "client-1", "secret" );
		// It returns true even with no account signed in; the failure comes as an error event with
		// SIGN_IN_REQUIRED, 4.
		assertTrue( call( "signInSilently" ).getAsBool() );
		assertEquals( 4, expect( GoogleIdentityEvent.ERROR ).getInt( "errorCode" ) );

		signIn( "1001" );
		expect( GoogleIdentityEvent.SIGN_IN );
		assertTrue( call( "signInSilently" ).getAsBool() );
		// The account from the interactive sign in stays stored on the device, so the silent one
		// gives the same user.
		assertEquals( "1001", expect( GoogleIdentityEvent.SIGN_IN ).getString( "userID" ) );
	}

	@Test
	public void signOutForgetsTheAccount() throws Exception
	{
		forgetsTheAccount( "signOut", GoogleIdentityEvent.SIGN_OUT );
	}

	@Test
	public void disconnectForgetsTheAccount() throws Exception
	{
		forgetsTheAccount( "disconnect", GoogleIdentityEvent.DISCONNECT );
	}

	/**
	 * Shared by signOut and disconnect: after either, silent sign-in fails with code 4 and
	 * getToken returns false.
	 */
	private void forgetsTheAccount( String function, String event ) throws Exception
	{
		setup( "client-1", "secret" );
		signIn( "1001" );
		expect( GoogleIdentityEvent.SIGN_IN );
		assertTrue( call( function ).getAsBool() );
		expect( event );
		call( "signInSilently" );
		assertEquals( 4, expect( GoogleIdentityEvent.ERROR ).getInt( "errorCode" ) );
		assertFalse( call( "getToken" ).getAsBool() );
	}

	@Test
	public void getTokenExchangesTheServerAuthCode() throws Exception
	{
		TokenEndpoint endpoint = new TokenEndpoint();
		endpoint.start();
		try
		{
			setup( "client-1", "secret" );
			signIn( "1001" );
			expect( GoogleIdentityEvent.SIGN_IN );
			assertTrue( call( "getToken" ).getAsBool() );
			JSONObject token = expect( GoogleIdentityEvent.TOKEN_UPDATED );
			assertEquals( "1001", token.getString( "userID" ) );
			assertEquals( "Ann 1001", token.getJSONObject( "profile" ).getString( "name" ) );
			JSONObject authentication = token.getJSONObject( "authentication" );
			for ( String name : new String[] { "accessToken", "refreshToken", "idToken" } )
				assertFalse( name, authentication.getString( name ).isEmpty() );

			// None of the AS3 functions refreshes a token, so the test calls the controller of the
			// extension's static context directly with the refresh token. The renewed access token
			// must differ from the first.
			assertTrue( GoogleIdentityExtension.context.controller().getToken( authentication.getString( "refreshToken" ) ) );
			String renewed = expect( GoogleIdentityEvent.TOKEN_UPDATED ).getJSONObject( "authentication" ).getString( "accessToken" );
			assertNotEquals( authentication.getString( "accessToken" ), renewed );
		}
		finally
		{
			endpoint.shutdown();
		}
	}

	@Test
	public void getTokenReportsRefusalsAndTransportFailures() throws Exception
	{
		TokenEndpoint endpoint = new TokenEndpoint();
		endpoint.start();
		// An empty client secret makes the endpoint refuse with invalid_client, which comes back
		// with errorCode 0.
		setup( "client-1", "" );
		signIn( "1001" );
		expect( GoogleIdentityEvent.SIGN_IN );

		assertTrue( call( "getToken" ).getAsBool() );
		JSONObject refused = expect( GoogleIdentityEvent.TOKEN_FAILED );
		assertEquals( 0, refused.getInt( "errorCode" ) );
		assertEquals( "invalid_client", refused.getString( "error" ) );

		// With the endpoint down the exchange fails in transport, reported with errorCode 1000.
		endpoint.shutdown();
		assertTrue( call( "getToken" ).getAsBool() );
		assertEquals( 1000, expect( GoogleIdentityEvent.TOKEN_FAILED ).getInt( "errorCode" ) );
	}

	@Test
	public void missingPlayServicesShowTheErrorDialogUntilInstalled() throws Exception
	{
		// Without the package the client fails to connect, so setup still returns true but shows
		// the error dialog and dispatches no event.
		shadowOf( app.getPackageManager() ).removePackage( GMS );
		assertTrue( call( "setup", options( "client-1", "secret", true ) ).getAsBool() );
		dismissErrorDialog();
		assertTrue( events.isEmpty() );

		shadowOf( app.getPackageManager() ).installPackage( playServices() );
		// The first dismissal retried while the package was still missing and started a second
		// error activity; dismissing that one now, with the package back, lets setup complete.
		dismissErrorDialog();
		expect( GoogleIdentityEvent.SETUP_COMPLETE );
	}

	private void dismissErrorDialog()
	{
		Intent started = shadowOf( app ).getNextStartedActivity();
		// The app must have started GoogleIdentityActivity with ACTION_RESOLVE_ERROR; a missing
		// extra reads as 0.
		assertEquals( GoogleIdentityActivity.ACTION_RESOLVE_ERROR, started.getIntExtra( GoogleIdentityActivity.EXTRA_ACTION, 0 ) );
		GoogleIdentityActivity activity = Robolectric.buildActivity( GoogleIdentityActivity.class, started ).setup().get();
		shadowOf( Looper.getMainLooper() ).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue( dialog.isShowing() );
		dialog.dismiss();
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( activity.isFinishing() );
	}
}
