/*
 * Native setup function: reads the client ID, secret, two request flags and a scope list from the
 * first argument object, stores them in GoogleIdentityOptions, and returns the controller's setup
 * result as an ActionScript Boolean.
 */
package com.elsarix.extension.googleidentity.functions;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.googleidentity.GoogleIdentityContext;
import com.elsarix.extension.googleidentity.controller.GoogleIdentityOptions;
import com.elsarix.extension.googleidentity.util.FREUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class SetupFunction implements FREFunction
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
				GoogleIdentityOptions options = new GoogleIdentityOptions();
				// Properties are read by name; an empty args array or a null property value throws
				// inside the try, which leaves result null.
				options.clientID				= args[0].getProperty("clientID_Android").getAsString();
				options.clientSecret			= args[0].getProperty("clientSecret_Android").getAsString();
				options.requestIdToken			= args[0].getProperty("requestIdToken").getAsBool();
				options.requestServerAuthCode	= args[0].getProperty("requestServerAuthCode").getAsBool();
				// Arrays.asList gives a fixed-size list, so wrapping it in ArrayList hands the
				// options a resizable list.
				options.scopes					= new ArrayList<String>(Arrays.asList(FREUtils.GetObjectAsArrayOfStrings( (FREArray)args[0].getProperty("scopes") )));
				
				success = context.controller().setup( options );
			}
			result = FREObject.newObject( success );
		}
		catch (Exception e)
		{
			FREUtils.handleException(e);
		}
		return result;
	}
	
}
