/*
 * Native function that asks the controller for a token when the context is valid, and hands back
 * the controller's boolean as an ActionScript Boolean.
 */
package com.elsarix.extension.googleidentity.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.googleidentity.GoogleIdentityContext;
import com.elsarix.extension.googleidentity.util.FREUtils;

public class GetTokenFunction implements FREFunction
{

	@Override
	public FREObject call(FREContext c, FREObject[] args)
	{
		FREObject result 	= null;
		boolean success		= false;
		try
		{
			GoogleIdentityContext context = (GoogleIdentityContext)c;
			if (context.valid)
			{
				// Nothing from args is read; null is what goes to the controller here.
				success = context.controller().getToken( null );
			}
			// When the context is invalid this returns false; if anything throws, result stays
			// null instead.
			result = FREObject.newObject( success );
		}
		catch (Exception e)
		{
			FREUtils.handleException(e);
		}
		return result;
	}
	
}
