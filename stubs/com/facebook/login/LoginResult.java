package com.facebook.login;

import com.facebook.AccessToken;

/** Part of the Facebook SDK stand-in: a login that succeeded. */
public final class LoginResult
{
	private final AccessToken mAccessToken;

	LoginResult(AccessToken accessToken)
	{
		mAccessToken = accessToken;
	}

	public AccessToken getAccessToken()
	{
		return mAccessToken;
	}
}
