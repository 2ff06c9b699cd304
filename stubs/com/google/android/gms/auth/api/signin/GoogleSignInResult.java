// Stand-in for Google Play services' sign-in (a sign-in service that can't be had): the account, or
// the status of a failed sign in.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class GoogleSignInResult implements Result
{
	private final GoogleSignInAccount account;
	private final Status status;

	GoogleSignInResult( GoogleSignInAccount account, Status status )
	{
		this.account = account;
		this.status = status;
	}

	public boolean isSuccess() { return account != null; }

	public GoogleSignInAccount getSignInAccount() { return account; }

	@Override
	public Status getStatus() { return status; }
}
