// Stand-in for the Adobe AIR runtime: an extension context. The AIR side (tests, the example)
// sets the app's activity and a listener for the status events that AS3 would receive.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext
{
	public interface StatusListener
	{
		void onStatusEvent( String code, String level );
	}

	private Activity activity;
	private StatusListener listener;

	public void setActivity( Activity activity ) { this.activity = activity; }

	public void setStatusListener( StatusListener listener ) { this.listener = listener; }

	public Activity getActivity() { return activity; }

	public void dispatchStatusEventAsync( String code, String level )
	{
		// Calls the listener at once, unlike AIR, which queues the event for AS3.
		if ( listener != null ) listener.onStatusEvent( code, level );
	}

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();
}
