/*
 * Native function that asks the controller to sign in without prompting when the context is valid,
 * returning its boolean result as an ActionScript Boolean.
 */
package com.elsarix.extension.googleidentity.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.googleidentity.GoogleIdentityContext;
import com.elsarix.extension.googleidentity.util.FREUtils;

public class SignInSilentlyFunction implements FREFunction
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
				success = context.controller().signInSilently();
			}
			// When the context is invalid this returns false; if any step throws, result stays
			// null, so the caller gets null rather than false.
			result = FREObject.newObject( success );
		}
		catch (Exception e)
		{
			FREUtils.handleException(e);
		}
		return result;
	}
	
}
