package com.elsarix.extension.googleidentity;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.elsarix.extension.googleidentity.util.FREUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * This Activity shows the error dialog for when the user needs
 * to fix the connection, for example installing the latest version of Google
 * Play services, and starts the sign in flow.
 */
public class GoogleIdentityActivity extends Activity
{
	private static final String		TAG					= GoogleIdentityActivity.class.getSimpleName();
	
	public static final String		EXTRA_CONNECTIONRESULT	= "connectionresult";
	
	public static final String		EXTRA_ACTION			= "action";
	
	public static final int			ACTION_RESOLVE_ERROR	= 1;
	public static final int			ACTION_SIGNIN			= 2;
	
	
	
	/**
	 * Also used by the error dialog, so its result comes back through the same branch in
	 * onActivityResult.
	 */
	private static final int	RC_RESOLVE_ERROR		= 1001;	// request code for Google Play services
	
	private static final int	RC_SIGN_IN		= 1002;	// request code usado no startActivity de signIn 
	
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		FREUtils.log( TAG, "onCreate()" );
	}
	
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		FREUtils.log( TAG, "onStart()" );
		
		GoogleApiClient apiClient = getApiClient();
		// No extension context means no client to act on, so the activity closes at once.
		if ( apiClient == null )
		{
			finish();
		}
		// A resolve request is acted on although the client is not connected; sign in needs it
		// connected.
		else if ( apiClient.isConnected() || getIntent().getIntExtra( EXTRA_ACTION, 0 ) == ACTION_RESOLVE_ERROR )
		{
			//	Perform the requested action
			Intent intent = getIntent();
			// A missing action reads as 0, which matches no case, so the activity stays open
			// without doing anything.
			int action = intent.getIntExtra( EXTRA_ACTION, 0 );

			FREUtils.log( TAG, "onStart(): action=%d", action );
			
			try
			{
				switch (action)
				{
					case ACTION_RESOLVE_ERROR:
					{
						ConnectionResult connectionResult = intent.getParcelableExtra( EXTRA_CONNECTIONRESULT );
						// Without a resolution, or if starting it fails, the flow falls back to
						// the error dialog or to onResolutionCompleted so the controller's
						// resolving flag is cleared.
						if (connectionResult.hasResolution())
						{
							try
							{
								connectionResult.startResolutionForResult( this, RC_RESOLVE_ERROR );
								return;
							}
							catch (final IntentSender.SendIntentException e)
							{
								FREUtils.handleException(e);
								onResolutionCompleted();
								return;
							}
						}
						
						showErrorDialog( connectionResult.getErrorCode() );
						
						break;
					}
					case ACTION_SIGNIN:
					{
						Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent( apiClient );
						startActivityForResult(signInIntent, RC_SIGN_IN);
						
						break;
					}
				}
				
			}
			catch (Exception e)
			{
				FREUtils.handleException(e);
			}
			
		}
		else if ( !apiClient.isConnecting() )
		{
			//	Connect again
			apiClient.connect();
		}
	}
	
	
	public static class ErrorDialogFragment extends DialogFragment
	{
		@Override
		public Dialog onCreateDialog( Bundle savedInstanceState )
		{
			// Reads the code stored under DIALOG_ERROR by showErrorDialog; the fragment depends on
			// those arguments being set.
			int errorCode = this.getArguments().getInt( DIALOG_ERROR );
			return GoogleApiAvailability.getInstance().getErrorDialog( getActivity(), errorCode, RC_RESOLVE_ERROR );
		}
		
		
		/**
		 * Dismissal always ends the resolution, so the controller may reconnect and this activity
		 * finishes.
		 */
		@Override
		public void onDismiss( DialogInterface dialog )
		{
			((GoogleIdentityActivity) getActivity()).onResolutionCompleted();
		}
		
	}
	
	
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		
		FREUtils.log( TAG, "onActivityResult( %d, %d, )", requestCode, resultCode );
		
		if ( requestCode == RC_RESOLVE_ERROR )
		{
			// Any result, a cancelled one too, ends the resolution as the error dialog's dismissal
			// does: the controller's resolving flag is cleared and this activity finishes.
			// Make sure the app is not already connected or attempting to connect
			onResolutionCompleted();
		}
		else if (requestCode == RC_SIGN_IN)
		{
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result);
		}
	}
	
	
	private GoogleApiClient getApiClient()
	{
		return GoogleIdentityExtension.context != null ? GoogleIdentityExtension.context.controller().getApiClient() : null;
	}
	
	
	public void onResolutionCompleted()
	{
		if ( GoogleIdentityExtension.context != null )
			GoogleIdentityExtension.context.controller().onResolutionCompleted();
		finish();
	}

	
	//---------------------------------------
	// DIALOG FRAGMENT
	//
	
    private static final String DIALOG_ERROR = "dialog_error";
	private void showErrorDialog( int errorCode )
	{
		
	    // Create a fragment for the error dialog
	    ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
	    // Pass the error that should be displayed
	    Bundle args = new Bundle();
	    args.putInt( DIALOG_ERROR, errorCode );
	    dialogFragment.setArguments( args );
	    dialogFragment.show( getFragmentManager(), "errordialog" );
	}

	/**
	 * Finishes even when the extension context is gone, so the activity never outlives one sign-in
	 * attempt.
	 */
	public void handleSignInResult(GoogleSignInResult result)
	{
		if (GoogleIdentityExtension.context != null)
			GoogleIdentityExtension.context.controller().handleSignInResult(result);
		finish();
	}
}
