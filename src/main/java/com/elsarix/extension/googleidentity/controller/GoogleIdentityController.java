/*
 * Wraps Google sign-in for an extension: setup builds and connects a GoogleApiClient from the
 * options, and sign-in, silent sign-in, sign-out, revoke and token calls all need setup to have
 * run first, returning false otherwise. Their outcomes arrive asynchronously and reach the caller
 * as events with string payloads through the dispatcher, not as return values. Interactive sign-in
 * and connection-error resolution run in GoogleIdentityActivity, which calls back into
 * handleSignInResult and onResolutionCompleted. The signed-in account is kept in a field shared by
 * handleSignInResult, getToken, signOut and disconnect, and mResolvingError lets only one
 * resolution activity start until onResolutionCompleted clears it.
 */
package com.elsarix.extension.googleidentity.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elsarix.extension.googleidentity.GoogleIdentityActivity;
import com.elsarix.extension.googleidentity.events.GoogleIdentityEvent;
import com.elsarix.extension.googleidentity.util.FREUtils;
import com.elsarix.extension.googleidentity.util.IEventDispatcher;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleIdentityController implements
		GoogleApiClient.OnConnectionFailedListener,
		GoogleApiClient.ConnectionCallbacks
{
	private static final String TAG = GoogleIdentityController.class.getSimpleName();

	private Activity					_activity;
	private IEventDispatcher			_dispatcher;
	private GoogleApiClient _apiClient;
	/**
	 * Set only by setup and checked by every public operation except isSupported and getApiClient.
	 */
	private boolean						_isSetup            	= false;
	private GoogleIdentityOptions _options								= null;
	
	/**
	 * Set on a successful sign-in and cleared when sign-out or revoke completes; getToken does
	 * nothing while it is null.
	 */
	private GoogleSignInAccount _account						= null;
	/**
	 * True from the moment a failed connection launches the resolution activity until
	 * onResolutionCompleted; failures reported in between are ignored.
	 */
	private boolean	mResolvingError = false;

	public static final int RC_SIGN_IN = 5432345;


	public GoogleIdentityController( Activity activity, IEventDispatcher dispatcher )
	{

		_activity = activity;
		_dispatcher = dispatcher;
	}



	public boolean isSupported()
	{
		return true;
	}


	/**
	 * Stores the options and builds and connects the api client
	 * used by signIn() and signInSilently().
	 * 
	 * @param options
	 * @return true
	 */	
	public boolean setup(GoogleIdentityOptions options)
	{
		// Options, its clientID and its scopes must be non-null, since each is dereferenced here
		// or below.
		FREUtils.log(TAG, "setup( [%s, %s] )", options.clientID, options.scopes.toString());

		_options = options;

		// Email is always requested; an ID token or server auth code is requested only when a
		// client ID is given and its flag is set, so default options with an empty clientID
		// request neither.
		GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
		gsoBuilder.requestEmail();
		if(options.clientID.length() > 0 && options.requestIdToken)
			gsoBuilder.requestIdToken(options.clientID);
		if(options.clientID.length() > 0 && options.requestServerAuthCode)
			gsoBuilder.requestServerAuthCode(options.clientID);
		for (String scope : options.scopes)
		{
			gsoBuilder.requestScopes(new Scope(scope));
		}

		GoogleSignInOptions gso = gsoBuilder.build();

		// This object receives both connection callbacks: a successful connect dispatches
		// SETUP_COMPLETE, and a failed one starts error resolution.
		_apiClient = new GoogleApiClient.Builder(_activity.getApplicationContext())
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
		_apiClient.connect();

		// Marked ready before the connection finishes, so callers can invoke the other methods
		// before SETUP_COMPLETE arrives.
		_isSetup = true;
		return true;
	}


	public boolean signIn()
	{
		FREUtils.log(TAG, "signIn()");
		boolean result = false;
		if ( _isSetup )
		{
			// The sign-in itself runs in GoogleIdentityActivity, which starts the Google sign-in
			// intent once the client is connected and passes the outcome to handleSignInResult.
			Intent intent = new Intent(_activity.getApplicationContext(), GoogleIdentityActivity.class);
			intent.putExtra(GoogleIdentityActivity.EXTRA_ACTION, GoogleIdentityActivity.ACTION_SIGNIN);
			
			PackageManager packageManager = _activity.getPackageManager();
			// Checks that the activity is declared in the manifest; if it is not, nothing starts
			// and false is returned.
			List activities = packageManager.queryIntentActivities(intent, 0);
			if (activities.size() > 0)
			{
				_activity.startActivity(intent);
				// True means only that the activity was started, not that the user signed in.
				result = true;
			}
			else
			{
				FREUtils.log(TAG, "GoogleIdentityActivity not available, check your manifest additions");
			}
		}
		return result;
	}

	public boolean signInSilently()
	{
		FREUtils.log(TAG, "signInSilently()");

		boolean result = false;
		if ( _isSetup )
		{
			// With cached credentials the result is ready at once and handled before this method
			// returns; otherwise it arrives later through the callback, ending either way as
			// SIGN_IN or ERROR.
			OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(_apiClient);
			if (opr.isDone()) {
				// If the user's cached credentials are valid, the OptionalPendingResult will be "done"
				// and the GoogleSignInResult will be available instantly.
				handleSignInResult(opr.get());
			} else {
				// If the user has not previously signed in on this device or the sign-in has expired,
				// this asynchronous branch will attempt to sign in the user silently.  Cross-device
				// single sign-on will occur in this branch.
				opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
					@Override
					public void onResult(GoogleSignInResult result) {
						handleSignInResult(result);
					}
				});
			}

			result = true;
		}

		return result;
	}


	public boolean signOut()
	{
		FREUtils.log(TAG, "signOut()");

		boolean result = false;
		if ( _isSetup )
		{
			PendingResult<Status> pendingResult = Auth.GoogleSignInApi.signOut(_apiClient);
			pendingResult.setResultCallback(new ResultCallback<Result>() {
				@Override
				public void onResult(Result result) {
					// The account is cleared and SIGN_OUT dispatched whatever status the sign-out
					// returns.
					_account = null;
					_dispatcher.dispatchEvent(GoogleIdentityEvent.SIGN_OUT, "{}");
				}
			});

			result = true;
		}

		return result;
	}


	public boolean disconnect()
	{
		FREUtils.log(TAG, "disconnect()");

		boolean result = false;
		if ( _isSetup )
		{
			PendingResult<Status> pendingResult = Auth.GoogleSignInApi.revokeAccess(_apiClient);
			pendingResult.setResultCallback(new ResultCallback<Result>() {
				@Override
				public void onResult(Result result) {
					// Like sign-out, the account is cleared and DISCONNECT dispatched regardless
					// of the result status.
					_account = null;
					_dispatcher.dispatchEvent(GoogleIdentityEvent.DISCONNECT, "{}");
				}
			});

			result = true;
		}

		return result;
	}

	/**
	 * Needs a signed-in account; a refresh token is renewed under the refresh_token grant, and a
	 * null argument exchanges the account's server auth code instead.
	 */
	public boolean getToken(final String refreshToken)
	{
		FREUtils.log(TAG, "getToken()");

		boolean result = false;
		// The server auth code used for a null argument exists only when setup requested it, which
		// needs a client ID and requestServerAuthCode.
		if ( _isSetup && _account != null)
		{
			OkHttpClient client = new OkHttpClient();
			RequestBody formBody = new FormEncodingBuilder()
					.add("grant_type", refreshToken == null ? "authorization_code" : "refresh_token")
					.add("client_id", _options.clientID)
					.add("client_secret", _options.clientSecret)
					.add("redirect_uri", "")
					.add(refreshToken == null ? "code" : "refresh_token", refreshToken == null ? _account.getServerAuthCode() : refreshToken)
					.build();
			Request request = new Request.Builder().url("https://www.googleapis.com/oauth2/v4/token").post(formBody).build();

			// The request is queued and its callbacks run on OkHttp's own worker thread, so these
			// events are dispatched off the calling thread.
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Request request, final IOException e) {
					// Network failures use code 1000, while server errors and unparsable replies
					// below use 0, letting the caller tell them apart.
					_dispatcher.dispatchEvent(GoogleIdentityEvent.TOKEN_FAILED, GoogleIdentityEvent.formatErrorForEvent(
							e.getMessage(),
							1000,
							e.getLocalizedMessage()
					));
				}

				@Override
				public void onResponse(Response response) throws IOException {
					try
					{
						String resp = response.body().string();
						JSONObject jsonObject = new JSONObject(resp);
						// The token endpoint signals failure by an "error" key in the JSON body,
						// so this key, not the HTTP status, decides the event.
						if (jsonObject.has("error"))
						{
							String error = jsonObject.getString("error");
							String error_description = jsonObject.has("error_description") ? jsonObject.getString("error_description") : "";
							_dispatcher.dispatchEvent(GoogleIdentityEvent.TOKEN_FAILED, GoogleIdentityEvent.formatErrorForEvent(
									error,
									0,
									error_description
							));
						}
						else
						{
							// A missing id_token falls back to the one from sign-in, while a
							// missing refresh or access token is passed as null.
							_dispatcher.dispatchEvent(GoogleIdentityEvent.TOKEN_UPDATED, GoogleIdentityEvent.formatForEvent(
									_account,
									jsonObject.has("id_token") ? jsonObject.getString("id_token") : _account.getIdToken(),
									jsonObject.has("refresh_token") ? jsonObject.getString("refresh_token") : null,
									jsonObject.has("access_token") ? jsonObject.getString("access_token") : null
							));
						}
					}
					catch (JSONException e)
					{
						// A reply that is not JSON is logged and reported as a failure from the server.
						FREUtils.handleException(e);
						_dispatcher.dispatchEvent(GoogleIdentityEvent.TOKEN_FAILED, GoogleIdentityEvent.formatErrorForEvent(
								e.getMessage(),
								0,
								e.getLocalizedMessage()
						));
					}
				}
			});

			// True means only that the request was queued; the token arrives as TOKEN_UPDATED or
			// TOKEN_FAILED.
			result = true;
		}

		return result;
	}

	/**
	 * Null before setup, in which case GoogleIdentityActivity finishes at once.
	 */
	public GoogleApiClient getApiClient() {
		return _apiClient;
	}

	/**
	 * Called by the sign-in activity and by signInSilently; a failure leaves any earlier account
	 * in place.
	 */
	public void handleSignInResult(GoogleSignInResult result) {
		if (result.isSuccess()) {
			// Signed in successfully
			_account = result.getSignInAccount();
			_dispatcher.dispatchEvent(GoogleIdentityEvent.SIGN_IN, GoogleIdentityEvent.formatForEvent(_account));
		} else {
			// Sign in failed, report the error
			_dispatcher.dispatchEvent(GoogleIdentityEvent.ERROR, GoogleIdentityEvent.formatErrorForEvent(
					result.getStatus().getStatusMessage(),
					result.getStatus().getStatusCode()));
		}
	}

	//-------------------------------
	// GoogleApiClient Callbacks
	//

	@Override
	public void onConnected(Bundle bundle) {
		// Dispatched on every connect, including reconnects after an error was resolved.
		_dispatcher.dispatchEvent(GoogleIdentityEvent.SETUP_COMPLETE, "{}");
	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		FREUtils.log( TAG, "onConnectionFailed()" );
		if ( mResolvingError )
		{
			// Already attempting to resolve an error.
			return;
		}
		else
		{
			mResolvingError = true;

			// The activity either starts Google's resolution for the ConnectionResult or shows the
			// matching error dialog, and then reports back through onResolutionCompleted.
			Intent intent = new Intent( _activity.getApplicationContext(), GoogleIdentityActivity.class );
			intent.putExtra( GoogleIdentityActivity.EXTRA_CONNECTIONRESULT, result );
			intent.putExtra( GoogleIdentityActivity.EXTRA_ACTION, GoogleIdentityActivity.ACTION_RESOLVE_ERROR );
			_activity.startActivity( intent );
		}
	}


	/**
	 * Called once the resolution ends, whether it succeeded, was cancelled or failed to start.
	 */
	public void onResolutionCompleted()
	{
		mResolvingError = false;
		// Reconnects only when the client is idle; if the connection still fails,
		// onConnectionFailed starts a new resolution, since the flag is now clear.
		if ( _apiClient != null && !_apiClient.isConnecting() && !_apiClient.isConnected())
			_apiClient.connect();
	}
}
