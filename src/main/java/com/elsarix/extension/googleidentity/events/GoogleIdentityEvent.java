package com.elsarix.extension.googleidentity.events;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;

/**
 * A class containing the event codes dispatched by the extension
 * and the formatting of the data sent with them.
 * 
 * <p>Account events return a String value represented as a JSON structure as follows:</p>
 * 
 * <code>
 * {
 * 		"userID":			"XXXX..._...-.XXXX",
 * 		"serverAuthCode": 	"4/XXX....XXXX",
 * 		
 * 		"authentication": {
 * 			"idToken": 			"XXX...XXX",
 * 			"accessToken":		"XXX...XXX",
 * 			"refreshToken": 	"XXX...XXX"
 * 		},
 * 
 * 		"profile": {
 * 			"name":				"",
 * 			"email":			""
 * 		}
 * }
 * </code>
 * 
 * <p>Error events return a JSON structure with "error", "errorCode"
 * and an optional "errorDescription".</p>
 */
public class GoogleIdentityEvent
{

	////////////////////////////////////////////////////////
	//
	//  EVENTS
	//
	////////////////////////////////////////////////////////
	
	// Error codes and events
	//
	public static final String ERROR				= "googleidentity:error";
	
	public static final String SETUP_COMPLETE		= "googleidentity:setupcomplete";

	public static final String SIGN_IN				= "googleidentity:signin";
	public static final String SIGN_OUT				= "googleidentity:signout";
	public static final String DISCONNECT			= "googleidentity:disconnect";
	public static final String TOKEN_UPDATED		= "googleidentity:token:updated";
	public static final String TOKEN_FAILED			= "googleidentity:token:failed";
	
	
	/**
	 * Uses the account's own id token and no refresh or access token; returns an empty string if
	 * formatting throws.
	 */
	public static String formatForEvent( GoogleSignInAccount account)
	{
		String data = "";
		try {
			// A null account throws here and the catch turns it into an empty string.
			data = formatForEvent(account, account.getIdToken(), null, null);
		} catch (Exception fe) {
		}

		return data;
	}

	/**
	 * Null tokens are left out of "authentication", but the "authentication" and "profile" objects
	 * are always present, even when empty.
	 */
	public static String formatForEvent( GoogleSignInAccount account, String idToken, String refreshToken, String accessToken )
	{
		String data = "";
		try
		{
			JSONObject json = new JSONObject();
			
			json.put("userID", account.getId());
			// serverAuthCode is only present when it was requested at setup, so the key is omitted
			// rather than set to null.
			if (account.getServerAuthCode() != null)
			{
				json.put("serverAuthCode", account.getServerAuthCode());
			}
			
			JSONObject authentication = new JSONObject();
			if (idToken != null) authentication.put("idToken", idToken);
			if (refreshToken != null) authentication.put("refreshToken", refreshToken);
			if (accessToken != null) authentication.put("accessToken", accessToken);
			
			JSONObject profile = new JSONObject();
			if (account.getDisplayName() != null) profile.put("name", account.getDisplayName());
			if (account.getEmail() != null) profile.put("email", account.getEmail());

			json.put("authentication", authentication);
			json.put("profile", profile);
			
			// On any exception the caller receives an empty string instead of JSON, so listeners
			// must handle "".
			data = json.toString();
		}
		catch (Exception e)
		{
		}
		return data;
	}
	
	
	/**
	 * Same as the three argument form with no "errorDescription" key.
	 */
	public static String formatErrorForEvent( String error, int errorCode )
	{
		return formatErrorForEvent(error, errorCode, null);
	}	
	
	/**
	 * errorCode is written as a JSON number; a null error is not written, since JSONObject.put
	 * with a null value removes the key.
	 */
	public static String formatErrorForEvent( String error, int errorCode, String errorDescription)
	{
		String data = "";
		try
		{
			JSONObject json = new JSONObject();
			json.put("error", error);
			json.put("errorCode", errorCode);
			
			if (errorDescription != null)
			{
				json.put("errorDescription", errorDescription);
			}
			
			data = json.toString();
		}
		catch (Exception e)
		{
		}
		return data;
	}
	
	
}
