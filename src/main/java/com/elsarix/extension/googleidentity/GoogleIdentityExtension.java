package com.elsarix.extension.googleidentity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The class that AIR loads: it makes the one extension context and keeps it for the activity.
 */
public class GoogleIdentityExtension implements FREExtension
{
	/**
	 * Static so FREUtils can reach it; each createContext replaces it, and dispose sets it to
	 * null.
	 */
	public static GoogleIdentityContext context;

	@Override
	public void initialize()
	{
	}

	@Override
	public FREContext createContext( String contextType )
	{
		context = new GoogleIdentityContext();
		return context;
	}

	@Override
	public void dispose()
	{
		context = null;
	}
}
