// Stand-in for Google Play services' sign-in (a sign-in service that can't be had): a client that
// connects when the package com.google.android.gms is installed on the device, and else fails with
// SERVICE_MISSING. It keeps the options of each API that it was built with.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected( Bundle connectionHint );

		void onConnectionSuspended( int cause );
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed( ConnectionResult result );
	}

	private final Context context;
	private final Map<Api<?>, Object> options = new HashMap<Api<?>, Object>();
	private ConnectionCallbacks connectionCallbacks;
	private OnConnectionFailedListener connectionFailedListener;
	private boolean connected;

	private GoogleApiClient( Context context ) { this.context = context; }

	public static final class Builder
	{
		private final GoogleApiClient client;

		public Builder( Context context ) { client = new GoogleApiClient( context ); }

		public <O> Builder addApi( Api<O> api, O options )
		{
			client.options.put( api, options );
			return this;
		}

		public Builder addConnectionCallbacks( ConnectionCallbacks callbacks )
		{
			client.connectionCallbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener( OnConnectionFailedListener listener )
		{
			client.connectionFailedListener = listener;
			return this;
		}

		public GoogleApiClient build() { return client; }
	}

	/**
	 * The callbacks run before connect returns here; Play services connect asynchronously.
	 */
	public void connect()
	{
		try
		{
			context.getPackageManager().getPackageInfo( "com.google.android.gms", 0 );
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			connectionFailedListener.onConnectionFailed( new ConnectionResult( ConnectionResult.SERVICE_MISSING ) );
			return;
		}
		connected = true;
		connectionCallbacks.onConnected( null );
	}

	public boolean isConnected() { return connected; }

	public boolean isConnecting() { return false; }

	public Context getContext() { return context; }

	@SuppressWarnings( "unchecked" )
	public <O> O getOptions( Api<O> api ) { return (O) options.get( api ); }
}
