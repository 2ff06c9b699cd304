/*
 * Holds a generic error event code string, kept apart from the Google identity event codes.
 */
package com.elsarix.extension.googleidentity.events;

public class ExtensionEvent
{

	////////////////////////////////////////////////////////
	//
	//  EVENTS
	//
	////////////////////////////////////////////////////////
	
	// Error codes and events
	//
	public static String ERROR	= "extension:error";
	
	
}
