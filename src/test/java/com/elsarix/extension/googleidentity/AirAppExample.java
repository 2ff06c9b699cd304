/*
 * Before loading the extension it installs a fake Play services package and starts a local token
 * endpoint. It then calls the functions in the order an app would: setup, signIn, getToken,
 * signInSilently, signOut, disconnect. The account chooser is answered by hand, and because
 * getToken's result comes asynchronously, the run waits for its event before going on.
 */
package com.elsarix.extension.googleidentity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.googleapis.oauth2.TokenEndpoint;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: plays the AIR app that loads the extension and calls each of its functions, printing
 * what each returns and each status event as it arrives. Run it with
 * mvn -q test -Dtest=AirAppExample
 */
@RunWith( RobolectricTestRunner.class )
public class AirAppExample
{
	private FREContext context;
	private Map<String, FREFunction> functions;

	@Test
	public void run() throws Exception
	{
		Activity app = Robolectric.buildActivity( Activity.class ).setup().get();
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		// Without this package the client cannot connect, and setup shows an error dialog instead
		// of completing.
		shadowOf( app.getPackageManager() ).installPackage( playServices );
		TokenEndpoint endpoint = new TokenEndpoint();
		// getToken exchanges the server auth code with this endpoint.
		endpoint.start();

		FREExtension extension = new GoogleIdentityExtension();
		extension.initialize();
		context = extension.createContext( "" );
		// The controller takes this activity when it is first built, so it must be set before any
		// call.
		context.setActivity( app );
		CountDownLatch tokenEvent = new CountDownLatch( 1 );
		context.setStatusListener( ( code, level ) -> {
			System.out.println( "  event " + code + " " + level );
			// Only a token event, matched by code prefix, releases the latch.
			if ( code.startsWith( "googleidentity:token" ) ) tokenEvent.countDown();
		} );
		functions = context.getFunctions();

		FREObject options = FREObject.newObject( "Object", null );
		options.setProperty( "clientID_Android", FREObject.newObject( "1234-example.apps.googleusercontent.com" ) );
		options.setProperty( "clientSecret_Android", FREObject.newObject( "example-secret" ) );
		options.setProperty( "requestIdToken", FREObject.newObject( true ) );
		options.setProperty( "requestServerAuthCode", FREObject.newObject( true ) );
		FREArray scopes = FREArray.newArray( 1 );
		scopes.setObjectAt( 0, FREObject.newObject( "https://www.googleapis.com/auth/userinfo.profile" ) );
		options.setProperty( "scopes", scopes );
		call( "setup", options );

		call( "signIn" );
		// The account chooser: the user picks a sample account.
		GoogleIdentityActivity activity = Robolectric.buildActivity( GoogleIdentityActivity.class, shadowOf( app ).getNextStartedActivity() ).setup().get();
		// Answers the chooser with RESULT_OK and the account extras, which the sign-in stub stores
		// as the device's signed-in account.
		shadowOf( activity ).receiveResult( shadowOf( activity ).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
				.putExtra( GoogleSignInApi.EXTRA_ID, "107513269387412" )
				.putExtra( GoogleSignInApi.EXTRA_EMAIL, "sample.user@gmail.com" )
				.putExtra( GoogleSignInApi.EXTRA_DISPLAY_NAME, "Sample User" ) );

		call( "getToken" );
		// Gives up after ten seconds without failing, and the run goes on either way.
		tokenEvent.await( 10, TimeUnit.SECONDS );
		call( "signInSilently" );
		call( "signOut" );
		call( "disconnect" );
		endpoint.shutdown();
	}

	private void call( String name, FREObject... args )
	{
		System.out.println( name + "()" );
		FREObject result = functions.get( name ).call( context, args );
		// A non-null result is read as a boolean, which the FREObject stub rejects with an
		// exception for any other type.
		System.out.println( "  returned " + ( result == null ? null : result.getAsBool() ) );
	}
}
