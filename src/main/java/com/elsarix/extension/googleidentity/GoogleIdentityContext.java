/*
 * Serves as the extension context that AIR calls into: it maps each AS3 function name to a
 * handler, passes events from the controller to the AS3 side as status events, and builds one
 * controller lazily on its activity. The valid flag drops to false on dispose.
 */
package com.elsarix.extension.googleidentity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.googleidentity.controller.GoogleIdentityController;
import com.elsarix.extension.googleidentity.functions.DisconnectFunction;
import com.elsarix.extension.googleidentity.functions.GetTokenFunction;
import com.elsarix.extension.googleidentity.functions.SetupFunction;
import com.elsarix.extension.googleidentity.functions.SignInFunction;
import com.elsarix.extension.googleidentity.functions.SignInSilentlyFunction;
import com.elsarix.extension.googleidentity.functions.SignOutFunction;
import com.elsarix.extension.googleidentity.util.IEventDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * The extension context: maps the AS3 function names and hands events to the AS3 side.
 */
public class GoogleIdentityContext extends FREContext implements IEventDispatcher
{
	/**
	 * FREUtils.handleException dispatches errors only while this is true.
	 */
	public boolean valid = true;

	private GoogleIdentityController _controller;

	public GoogleIdentityController controller()
	{
		// Created on first use, so the activity must already be set; later calls reuse it even if
		// the activity changes.
		if ( _controller == null )
			_controller = new GoogleIdentityController( getActivity(), this );
		return _controller;
	}

	@Override
	public void dispatchEvent( String code, String data )
	{
		dispatchStatusEventAsync( code, data );
	}

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// Each call builds a new map with new function objects.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put( "setup", new SetupFunction() );
		functions.put( "signIn", new SignInFunction() );
		functions.put( "signInSilently", new SignInSilentlyFunction() );
		functions.put( "signOut", new SignOutFunction() );
		functions.put( "disconnect", new DisconnectFunction() );
		functions.put( "getToken", new GetTokenFunction() );
		return functions;
	}

	@Override
	public void dispose()
	{
		valid = false;
	}
}
