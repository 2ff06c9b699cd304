/*
 * Plain mutable settings read by setup; with the empty default clientID neither an ID token nor a
 * server auth code is requested.
 */
package com.elsarix.extension.googleidentity.controller;

import java.util.ArrayList;

public class GoogleIdentityOptions
{

	public String clientID						= "";
	public String clientSecret					= "";
	public boolean requestIdToken				= true;
	public boolean requestServerAuthCode = false;
	public ArrayList<String> scopes				= new ArrayList<String>();


}
