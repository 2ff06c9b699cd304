package com.elsarix.extension.googleidentity.util;

import android.util.Log;

import com.adobe.fre.FREArray;
import com.elsarix.extension.googleidentity.GoogleIdentityContext;
import com.elsarix.extension.googleidentity.GoogleIdentityExtension;
import com.elsarix.extension.googleidentity.events.ExtensionEvent;

/**
 * Logging, error reporting to the AS3 side, and conversion of AIR values.
 */
public class FREUtils
{
	private static final String TAG = "GoogleIdentity";

	public static void log( String tag, String format, Object... args )
	{
		Log.d( tag, String.format( format, args ) );
	}

	/**
	 * Logs the exception and, while an extension context is live, dispatches it as an error event.
	 */
	public static void handleException( Exception e )
	{
		Log.e( TAG, "Exception", e );
		GoogleIdentityContext context = GoogleIdentityExtension.context;
		// The exception is always logged but dispatched only while a context exists and is not
		// disposed. A null message goes out as the text "null".
		if ( context != null && context.valid )
			context.dispatchEvent( ExtensionEvent.ERROR, String.valueOf( e.getMessage() ) );
	}

	public static String[] GetObjectAsArrayOfStrings( FREArray array ) throws Exception
	{
		// The AIR length sets the array size. An element that is not a String makes getAsString
		// throw, and the exception goes to the caller.
		String[] strings = new String[(int) array.getLength()];
		for ( int i = 0; i < strings.length; i++ )
			strings[i] = array.getObjectAt( i ).getAsString();
		return strings;
	}
}
